/*
 * One order line holding product name, quantity and unit price, with the line total fixed at
 * construction as qty times harga, for example 3 × 2500.0 = 7500.0.
 */
package network.cms.topcity.model;

public class OrderItem {

    String product_name;
    int qty;
    double harga, total;

    public OrderItem(String product, int qty, double harga){
        this.product_name = product;
        this.qty = qty;
        this.harga = harga;
        this.total = this.qty * harga;
    }

    public String getProduct_name(){
        return this.product_name;
    }

    public int getQty(){
        return this.qty;
    }

    public double getHarga(){
        return this.harga;
    }

    public double getTotal(){
        return this.total;
    }
}
