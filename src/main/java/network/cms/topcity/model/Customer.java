/*
 * Holds a customer's name and mobile number; the no-argument constructor leaves both null, and
 * Order uses that as its starting customer.
 */
package network.cms.topcity.model;

public class Customer {

    private String customer_name, customer_mobile;

    public Customer(){

    }

    public Customer(String customer_name, String customer_mobile){
        this.customer_name = customer_name;
        this.customer_mobile = customer_mobile;
    }

    public String getCustomer_name(){
        return this.customer_name;
    }

    public String getCustomer_mobile(){
        return this.customer_mobile;
    }
}
