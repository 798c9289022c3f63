/*
 * Holds one customer address, used for shipping and billing in OrderDetails and listed by
 * Main_Shipping_Address. Every value is text, and country and zone come both as ids and as names.
 * Serializable with only String fields, so it can travel whole in a Bundle.
 */
package com.jaldeza.genericapp.models.shipping_address;

import java.io.Serializable;

/**
 * A customer address, used for shipping and billing.
 */
public class Shipping_address implements Serializable {
    /**
     * The address's id, kept under this name even when the object serves as a billing address.
     */
    private String id_shipping_address;
    private String firstname;
    private String lastname;
    private String company;
    private String address_1;
    private String address_2;
    private String city;
    private String postcode;
    /**
     * country_id and zone_id identify the place; country and zone are the names to show.
     */
    private String country_id;
    private String country;
    private String zone_id;
    private String zone;
    private String telephone;

    public String getId_shipping_address() {
        return id_shipping_address;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getCompany() {
        return company;
    }

    public String getAddress_1() {
        return address_1;
    }

    public String getAddress_2() {
        return address_2;
    }

    public String getCity() {
        return city;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getCountry() {
        return country;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZone() {
        return zone;
    }

    public String getTelephone() {
        return telephone;
    }
}
