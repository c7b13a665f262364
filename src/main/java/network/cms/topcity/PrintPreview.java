/*
 * Dialog that shows a short summary of an invoice and prints it as a receipt on a paired Bluetooth
 * printer. The caller hands over the invoice through setInvoice, and onCreateView fills the labels
 * from it. Tapping print runs findBT, which lists bonded devices by name. Picking one starts a
 * worker thread that runs checkPrinter, which finds the device, opens an RFCOMM socket and calls
 * sendData. sendData writes the receipt line by line through writeWithFormat, putting ESC/POS
 * alignment and print-mode bytes from Formatter before each line, and the socket is closed after
 * each print.
 */
package network.cms.topcity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.balysv.materialripple.MaterialRippleLayout;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Set;
import java.util.UUID;

import network.cms.topcity.model.Invoice;
import network.cms.topcity.util.Util;

public class PrintPreview extends DialogFragment{

    private static final String TAG = "PrintPreview";

    MaterialRippleLayout PrintButton;
    Invoice DataInvoice;
    /**
     * Name picked in the printer list; it is written on the UI thread and read by the worker
     * thread started for that pick.
     */
    String printerName;

    BluetoothAdapter mBluetoothAdapter;
    /**
     * Socket and stream for the current print, set by checkPrinter. writeWithFormat writes through
     * mmOutputStream, so it only works after a successful connect.
     */
    BluetoothSocket mmSocket;
    BluetoothDevice mmDevice;
    OutputStream mmOutputStream;
    TextView tx_PrintLabelButton, tv_TokoName, tv_TokoAddress, strukID, strukPelanggan, strukDate;

    /**
     * Must be called before the dialog is shown, because onCreateView reads DataInvoice's fields
     * straight away.
     */
    public void setInvoice(Invoice invoice)
    {
        DataInvoice = invoice;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.laporan_print_activity, null);
        // Taps outside the dialog do not dismiss it; other dismissals still reach onDismiss.
        getDialog().setCanceledOnTouchOutside(false);

        PrintButton = view.findViewById(R.id.btn_printAction);
        PrintButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "onClick: PrintButton");
                findBT();
            }
        });

        tv_TokoName = view.findViewById(R.id.info_dataTokoNama);
        tv_TokoAddress = view.findViewById(R.id.info_dataTokoAlamat);
        strukID = view.findViewById(R.id.info_dataStrukNo);
        strukDate = view.findViewById(R.id.info_dataStrukTanggal);
        strukPelanggan = view.findViewById(R.id.info_dataStrukPelanggan);
        tv_TokoName.setText(DataInvoice.biller);
        tv_TokoAddress.setText(DataInvoice.reference_no);
        tx_PrintLabelButton = view.findViewById(R.id.btn_printLabel);
        tx_PrintLabelButton.setText("CETAK");
        strukID.setText(DataInvoice.date);
        strukDate.setText(DataInvoice.customer);
        // grand_total goes through Util.formatCurrency, the same formatting the printed receipt
        // uses.
        strukPelanggan.setText(Util.formatCurrency(DataInvoice.grand_total));

        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dismissing the dialog also closes the host activity, but only when it was shown under
        // the tag "CetakOrder"; other tags leave the activity open.
        if (getTag().equals("CetakOrder")) {
            getActivity().finish();
        }
    }

    void findBT() {
        try {
            mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (mBluetoothAdapter == null) {
                Toast.makeText(getActivity(),"Tidak ada bluetooth adapter", Toast.LENGTH_SHORT).show();
                return;
            }

            // The enable request is answered asynchronously, so the isEnabled check below runs
            // before the user replies; if the adapter started off, this call ends in the
            // "Permission denied" toast.
            if (!mBluetoothAdapter.isEnabled()) {
                Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                startActivityForResult(enableBluetooth, 0);
            }

            if (mBluetoothAdapter.isEnabled()) {
                Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
                // Devices with a null name are left out of the list because checkPrinter matches
                // the pick back by name. If two devices share a name, both appear, and
                // checkPrinter takes whichever the bonded set yields first.
                if (pairedDevices.size() > 0) {
                    final ArrayAdapter listPrinters = new ArrayAdapter(getActivity(), android.R.layout.select_dialog_singlechoice);
                    for (BluetoothDevice device : pairedDevices) {
                        if (device.getName() != null) listPrinters.add(device.getName());
                    }

                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setNegativeButton("Batal", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setAdapter(listPrinters, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the name is kept, so checkPrinter has to look the device up
                            // again by name. It connects, so it runs off the UI thread.
                            printerName = (String) listPrinters.getItem(which);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    checkPrinter(printerName);
                                }
                            }).start();
                        }
                    });
                    builder.show();
                } else {
                    Toast.makeText(getActivity(),"Tidak ada printer paired", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(),"Permission denied ", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
    /**
     * Runs on the worker thread started from findBT. It rereads the bonded set, keeps the first
     * device whose name equals printerName, connects with the serial port profile UUID, prints via
     * sendData and closes the socket. Nothing happens when no devices are bonded.
     */
    private void checkPrinter(String printerName) {
        // Captured before the blocking connect, so the failure toast can be posted to this
        // activity from the worker thread.
        final Activity activity = getActivity();
        Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
        if (pairedDevices.size() > 0) {
            for (BluetoothDevice device : pairedDevices) {
                if (printerName.equals(device.getName())) {
                    mmDevice = device;
                    break;
                }
            }
            try {
                UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb"); //Standard SerialPortService ID
                mmSocket = mmDevice.createRfcommSocketToServiceRecord(uuid);
                // connect() blocks this worker thread until the link is up or fails. A failure
                // lands in the catch, which closes the socket and shows the toast.
                mmSocket.connect();
                mmOutputStream = mmSocket.getOutputStream();
                sendData();
                // Closed after each print, so every print opens a fresh connection.
                mmSocket.close();
            } catch (Exception e) {
                e.printStackTrace();
                // The close in the error path has its own try, so a failure there does not stop
                // the toast below.
                try {
                    mmSocket.close();
                } catch (Exception closeFailed) {
                }
                // Toasts have to be shown on the UI thread, so the toast goes through
                // runOnUiThread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "Gagal menyambungkan printer.", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Writes the receipt in this order: a centered header (biller in bold, then reference, date
     * and customer in small text), three small left-aligned lines per item, a bold separator, four
     * total lines and blank lines to feed the paper. Text becomes bytes through getBytes with the
     * platform default charset.
     */
    void sendData() throws IOException {
        try {

            writeWithFormat((DataInvoice.biller + "\n").getBytes(), new Formatter().bold().get(), Formatter.centerAlign());
            writeWithFormat((DataInvoice.reference_no+"\n\n").getBytes(), new Formatter().small().get(), Formatter.centerAlign());
            writeWithFormat(("Date     " + DataInvoice.date+"\n").getBytes(), new Formatter().small().get(), Formatter.centerAlign());
            writeWithFormat(("Customer " + DataInvoice.customer+"\n\n").getBytes(), new Formatter().small().get(), Formatter.centerAlign());

            // no counts from 1 alongside i, so items print as #1, #2 and so on. With an empty item
            // list the loop never runs and the separator comes straight after the header.
            int no = 1;
            for(int i = 0; i <= DataInvoice.orderItems.size()-1; i++ )
            {
                writeWithFormat(("#"+String.valueOf(no++)+" "+ DataInvoice.orderItems.get(i).getProduct_name()+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
                // Example: qty 3 at harga 2500 prints "3 x " plus 2500 formatted, and the next
                // line prints the item's stored total, 7500 formatted.
                writeWithFormat((String.valueOf(DataInvoice.orderItems.get(i).getQty()) + " x " + Util.formatCurrency(DataInvoice.orderItems.get(i).getHarga())+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
                writeWithFormat((Util.formatCurrency(DataInvoice.orderItems.get(i).getTotal())+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
            }

            writeWithFormat((spacer()+"\n").getBytes(), new Formatter().bold().get(), Formatter.centerAlign());
            writeWithFormat(("Total\t:"+Util.formatCurrency(DataInvoice.total)+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
            writeWithFormat(("Diskon\t:"+Util.formatCurrency(DataInvoice.total_discount)+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
            writeWithFormat(("GrandTotal\t:"+Util.formatCurrency(DataInvoice.grand_total)+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());
            writeWithFormat(("Paid\t:"+Util.formatCurrency(DataInvoice.paid)+"\n").getBytes(), new Formatter().small().get(), Formatter.leftAlign());

            writeWithFormat((" \n\n").getBytes(), new Formatter().small().get(), Formatter.centerAlign());
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds a separator of 32 '=' characters: one to start with, plus 31 from the loop, which
     * runs for i = 0 through 30.
     */
    private String spacer() {
        String compile = "=";
        for (int i = 0; i <= 30; i++) {
            compile += "=";
        }
        return compile;
    }

    /**
     * Sends the alignment bytes, then the print-mode bytes, then the text, then flushes, so each
     * line carries its own settings. It returns false on an IOException instead of throwing;
     * sendData ignores the result, so later lines are still tried.
     */
    public boolean writeWithFormat(byte[] buffer, byte[] pFormat, byte[] pAlign) {
        try {
            mmOutputStream.write(pAlign);
            mmOutputStream.write(pFormat);
            mmOutputStream.write(buffer, 0, buffer.length);
            Log.d("Printing", "writeWithFormat: "+buffer.toString());
            mmOutputStream.flush();
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Builds ESC/POS command bytes. An instance holds ESC ! n as (27, 33, n), and each style
     * method ORs one bit into n and returns this so the calls chain: new
     * Formatter().bold().small().get() gives n = 0x08 | 0x01 = 0x09. The static methods return ESC
     * a n as (27, 97, n), with n = 0, 1 or 2 for left, center or right.
     */
    public static class Formatter {
        /**
         * Each instance has its own array, so styles set on one Formatter do not carry into
         * another; get returns this array itself.
         */
        private byte[] mFormat = {27, 33, 0};

        public byte[] get() {
            return this.mFormat;
        }

        public Formatter bold() {
            this.mFormat[2] |= 0x8;
            return this;
        }

        public Formatter small() {
            this.mFormat[2] |= 0x1;
            return this;
        }

        public Formatter height() {
            this.mFormat[2] |= 0x10;
            return this;
        }

        public Formatter width() {
            this.mFormat[2] |= 0x20;
            return this;
        }

        public Formatter underlined() {
            // The cast keeps 128 in byte range: as a byte it is -128, which has only bit 7 set.
            this.mFormat[2] |= (byte) 128;
            return this;
        }

        public static byte[] rightAlign() {
            return new byte[]{27, 97, 2};
        }

        public static byte[] leftAlign() {
            return new byte[]{27, 97, 0};
        }

        public static byte[] centerAlign() {
            return new byte[]{27, 97, 1};
        }

    }

}
