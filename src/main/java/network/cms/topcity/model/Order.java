/*
 * Holds one sale: invoice number and date, outlet, customer, line items and money figures, all
 * given by the caller through the constructor and setters. Every total is stored as given and none
 * is worked out from the items here, so the caller has to keep subtotal, discount, tax, grandtotal
 * and change consistent.
 */
package network.cms.topcity.model;

import java.util.ArrayList;
import java.util.List;

public class Order {

    /**
     * Package-private, so other classes in model can read these fields directly without the
     * getters.
     */
    String noFak, date;
    Outlet outlet;
    Customer customer;
    int total_items;
    double subtotal, discount_total, discount_percentage, tax, grandtotal;
    String payment_method_name, cheque_number;
    double paid_amt, return_change;

    private List<OrderItem> orderItems;

    /**
     * Starts with an empty Outlet, Customer and item list, so getOutlet, getCustomer and
     * getOrderItems return non-null objects until a setter replaces them.
     */
    public Order(String nomorFaktur, String tanggal) {
        this.noFak = nomorFaktur; this.date = tanggal;
        this.outlet = new Outlet();
        this.customer = new Customer();
        this.orderItems = new ArrayList<>();
    }

    public void setOutlet(Outlet outlet){
        this.outlet = outlet;
    }

    public void setCustomer(Customer customer){
        this.customer = customer;
    }

    public Outlet getOutlet(){
        return this.outlet;
    }

    public void setTotal_items(int total_items){
        this.total_items = total_items;
    }

    public void setSubtotal(double subtotal){
        this.subtotal = subtotal;
    }

    public void setDiscount_total(double discount_total){
        this.discount_total = discount_total;
    }

    public void setDiscount_percentage(double discount_percentage){
        this.discount_percentage = discount_percentage;
    }

    public void setTax(double tax){
        this.tax = tax;
    }

    public void setGrandtotal(double grandtotal){
        this.grandtotal = grandtotal;
    }

    public void setPayment_method_name(String payment_method_name){
        this.payment_method_name = payment_method_name;
    }

    public void setCheque_number(String cheque_number){
        this.cheque_number = cheque_number;
    }

    public void setPaid_amt(double paid_amt){
        this.paid_amt = paid_amt;
    }

    public void setReturn_change(double return_change){
        this.return_change = return_change;
    }

    /**
     * Stores the caller's list itself, not a copy, so later changes to that list show up through
     * getOrderItems.
     */
    public void setOrderItems(List<OrderItem> orderItems){
        this.orderItems = orderItems;
    }

    //GETTER
    public Customer getCustomer(){
        return customer;
    }
    public String getNoFak() {
        return noFak;
    }
    public String getDate() {
        return date;
    }
    public int getTotal_items(){
        return this.total_items;
    }
    public double getSubtotal(){
        return this.subtotal;
    }
    public double getDiscount_total(){
        return this.discount_total;
    }
    public double getDiscount_percentage(){
        return this.discount_percentage;
    }
    public double getTax(){
        return this.tax;
    }
    public double getGrandtotal(){
        return this.grandtotal;
    }
    public String getPayment_method_name(){
        return this.payment_method_name;
    }
    public String getCheque_number(){
        return this.cheque_number;
    }
    public double getPaid_amt(){
        return this.paid_amt;
    }
    public double getReturn_change(){
        return this.return_change;
    }
    /**
     * Returns the internal list; adding to it or removing from it changes this order's items.
     */
    public List<OrderItem> getOrderItems() {
        return orderItems;
    }
}
