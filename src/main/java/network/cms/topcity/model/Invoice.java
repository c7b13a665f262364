package network.cms.topcity.model;

import java.util.List;

/**
 * A sale as the shop's server returns it, the way PrintPreview shows and prints it.
 */
public class Invoice {

    public String biller, reference_no, date, customer;
    public double total, total_discount, grand_total, paid;
    public List<OrderItem> orderItems;
}
