package com.ht.sdk.okhttp;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Receives a server answer parsed into the type argument T: code 200 goes to httpSuccess,
 * any other code, or a failed call, to httpFail.
 */
public abstract class ResultCallback<T> {

    public abstract void httpSuccess(T result);

    public abstract void httpFail(int code, String msg);

    /**
     * The type the answer is parsed into, read from the subclass's type argument.
     */
    Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        return Object.class;
    }
}
