/*
 * Stand-in for the ByteDance AppLog ad-report SDK, written from this project's callers only.
 * Observer for the device OAID. The stand-in never obtains an OAID, so it is never called here.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }

        @Override
        public String toString() {
            return "Oaid{id=" + id + "}";
        }
    }
}
