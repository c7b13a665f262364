package network.cms.topcity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import network.cms.topcity.model.OrderItem;
import network.cms.topcity.model.Outlet;
import network.cms.topcity.util.Util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The rules that the receipt and the preview rest on. Robolectric gives the app's locale. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    @Test
    public void orderItemTotalIsQuantityTimesPrice() {
        assertEquals(7500.0, new OrderItem("Teh", 3, 2500).getTotal(), 0);
    }

    @Test
    public void currencyGroupsThousandsAndRoundsOffDecimals() {
        assertEquals("1,234,568", Util.formatCurrency(1234567.6));
        assertEquals("999", Util.formatCurrency(999.4));
    }

    @Test
    public void formatterSetsEscPosModeBitsAndAlignment() {
        assertArrayEquals(new byte[]{27, 33, 0}, new PrintPreview.Formatter().get());
        assertArrayEquals(new byte[]{27, 33, 9}, new PrintPreview.Formatter().bold().small().get());
        assertArrayEquals(new byte[]{27, 33, 0x30}, new PrintPreview.Formatter().height().width().get());
        assertArrayEquals(new byte[]{27, 33, (byte) 0x80}, new PrintPreview.Formatter().underlined().get());
        assertArrayEquals(new byte[]{27, 97, 0}, PrintPreview.Formatter.leftAlign());
        assertArrayEquals(new byte[]{27, 97, 1}, PrintPreview.Formatter.centerAlign());
        assertArrayEquals(new byte[]{27, 97, 2}, PrintPreview.Formatter.rightAlign());
    }

    @Test
    public void outletStripsOnlyAFooterThatIsJustAParagraphTag() {
        assertEquals("", new Outlet("Toko", "Jl. Satu", "021", "<p>").getOutlet_receipt_footer());
        assertEquals("", new Outlet("Toko", "Jl. Satu", "021", "</p>").getOutlet_receipt_footer());
        assertEquals("<p>Terima kasih</p>", new Outlet("Toko", "Jl. Satu", "021", "<p>Terima kasih</p>").getOutlet_receipt_footer());
    }
}
