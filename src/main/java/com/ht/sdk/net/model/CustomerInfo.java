package com.ht.sdk.net.model;

import java.util.List;

/**
 * The customer-service contacts answer: its data is the list of contacts.
 */
public class CustomerInfo extends BaseModel<List<Customer>> {
}
