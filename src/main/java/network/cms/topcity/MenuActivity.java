package network.cms.topcity;

import android.Manifest;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Scanner;

import network.cms.topcity.model.Invoice;
import network.cms.topcity.model.OrderItem;
import network.cms.topcity.util.AssetsUtils;
import network.cms.topcity.util.PermissionUtil;
import network.cms.topcity.util.ProgressDialogHelper;
import network.cms.topcity.util.Util;

/**
 * Menu that looks an invoice up on the shop's server by its id and shows it in PrintPreview.
 */
public class MenuActivity extends AppCompatActivity {

    private static final String TAG = "MenuActivity";

    EditText mInvoiceId;
    ProgressDialogHelper mProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        AssetsUtils.copyAssetFolderToFolder(this);
        PermissionUtil.checkPermissions(this, new String[]{Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN});

        mInvoiceId = findViewById(R.id.invoice_id);
        mProgress = new ProgressDialogHelper(this);
        findViewById(R.id.btn_print).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findInvoice(mInvoiceId.getText().toString().trim());
            }
        });
    }

    /**
     * Asks the server for the invoice's reference, then for the sale with its items, off the main
     * thread. The preview, or a toast when that fails, comes back on the main thread.
     */
    private void findInvoice(final String id) {
        mProgress.show();
        final String baseUrl = getString(R.string.base_url);
        final String apiKey = getString(R.string.api_key);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Invoice invoice = null;
                try {
                    String reference = getJson(Util.apifindInvoice(baseUrl, id, apiKey)).getString("reference_no");
                    invoice = toInvoice(getJson(Util.apiGetSales(baseUrl, reference, apiKey)));
                } catch (IOException | JSONException e) {
                    Log.e(TAG, "findInvoice: " + id, e);
                }
                final Invoice found = invoice;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgress.dismiss();
                        if (found == null) {
                            Toast.makeText(MenuActivity.this, "Gagal mengambil invoice " + id, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        PrintPreview preview = new PrintPreview();
                        preview.setInvoice(found);
                        // Not "CetakOrder": closing the preview keeps the menu open.
                        preview.show(getFragmentManager(), TAG);
                    }
                });
            }
        }).start();
    }

    private static Invoice toInvoice(JSONObject sale) throws JSONException {
        Invoice invoice = new Invoice();
        invoice.biller = sale.getString("biller");
        invoice.reference_no = sale.getString("reference_no");
        invoice.date = sale.getString("date");
        invoice.customer = sale.getString("customer");
        invoice.total = sale.getDouble("total");
        invoice.total_discount = sale.getDouble("total_discount");
        invoice.grand_total = sale.getDouble("grand_total");
        invoice.paid = sale.getDouble("paid");
        invoice.orderItems = new ArrayList<>();
        JSONArray items = sale.getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            invoice.orderItems.add(new OrderItem(item.getString("product_name"), item.getInt("quantity"), item.getDouble("unit_price")));
        }
        return invoice;
    }

    private static JSONObject getJson(String url) throws IOException, JSONException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } finally {
            connection.disconnect();
        }
    }
}
