/*
 * Holds an outlet's name, address, contact and receipt footer, each returned through a getter.
 */
package network.cms.topcity.model;

public class Outlet {

    private String outlet_name, outlet_address, outlet_contact, outlet_receipt_footer;

    public Outlet(){

    }

    public Outlet(String outlet_name, String outlet_address, String outlet_contact, String outlet_receipt_footer){
        this.outlet_name = outlet_name;
        this.outlet_address = outlet_address;
        this.outlet_contact = outlet_contact;
        this.outlet_receipt_footer = outlet_receipt_footer;
    }

    public String getOutlet_name(){
        return this.outlet_name;
    }

    public String getOutlet_address(){
        return this.outlet_address;
    }

    public String getOutlet_contact(){
        return this.outlet_contact;
    }

    /**
     * Strips the tag only when the whole footer is exactly "<p>" or exactly "</p>", which leaves
     * an empty string; a footer like "<p>Thanks</p>" comes back unchanged. It calls equals on the
     * footer directly, so it expects a footer set through the four-argument constructor.
     */
    public String getOutlet_receipt_footer(){

        String footer;

        footer = this.outlet_receipt_footer;

        if(footer.equals("<p>"))
        {
            footer = footer.replace("<p>", "");
        }
        if(footer.equals("</p>"))
        {
            footer = footer.replace("</p>", "");
        }

        return footer;
    }

}
