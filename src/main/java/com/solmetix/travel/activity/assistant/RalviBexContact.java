/*
 * Shows a list of customer-service phone numbers and offers to call whichever one the user taps.
 * onCreate inflates the screen without a title bar, then initView looks up the number text views,
 * the row layouts and the dial buttons, and makes this activity the one click listener for all of
 * them. onClick maps each row, or its matching dial button, to the number shown in its paired
 * TextView. showDialog then asks for confirmation before starting a phone call. The number is read
 * from the TextView at click time, so whatever the layout displays is what gets dialed.
 */
package com.solmetix.travel.activity.assistant;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvibex.R;
import com.solmetix.travel.widget.DialDialog;

/**
 * 联系客服
 *
 */
public class RalviBexContact extends Activity implements View.OnClickListener {

    LayoutInflater inflater;
    /**
     * Dial button n and row layout n share one number source: 1 and 2 read service_telephone1 and
     * service_telephone2, and 3 to 7 read the service_tai fields in order.
     */
    ImageButton btn_back, btn_dial1, btn_dial2, btn_dial3, btn_dial4, btn_dial5, btn_dial6, btn_dial7;
    RelativeLayout layout_contact2, layout_contact4, layout_contact6, layout_contact7;
    LinearLayout layout_contact1, layout_contact3, layout_contact5;
    TextView service_telephone1, service_telephone2, service_tai_telephone1, service_tai_telephone2, service_tai_telephone3, service_tai_telephone4, service_tai_tel5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; Android throws if this runs
        // after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ralvibex_contact);
        inflater = LayoutInflater.from(this);
        // initView must come after setContentView, because findViewById can only find views once
        // the layout is inflated.
        initView();
    }

    /**
     * Each lookup assumes the layout has that id; a missing id gives null, and the
     * setOnClickListener call on it then throws a NullPointerException.
     */
    @SuppressWarnings("deprecation")
    public void initView() {
        service_telephone1 = (TextView) findViewById(R.id.service_telephone1);
        service_telephone2 = (TextView) findViewById(R.id.service_telephone2);
        service_tai_telephone1 = (TextView) findViewById(R.id.service_tai_telephone1);
        service_tai_telephone2 = (TextView) findViewById(R.id.service_tai_telephone2);
        service_tai_telephone3 = (TextView) findViewById(R.id.service_tai_telephone3);
        service_tai_telephone4 = (TextView) findViewById(R.id.service_tai_telephone4);
        service_tai_tel5 = (TextView) findViewById(R.id.service_tai_tel5);

        layout_contact1 = (LinearLayout) findViewById(R.id.layout_contact1);
        layout_contact2 = (RelativeLayout) findViewById(R.id.layout_contact2);
        layout_contact3 = (LinearLayout) findViewById(R.id.layout_contact3);
        layout_contact4 = (RelativeLayout) findViewById(R.id.layout_contact4);
        layout_contact5 = (LinearLayout) findViewById(R.id.layout_contact5);
        layout_contact6 = (RelativeLayout) findViewById(R.id.layout_contact6);
        layout_contact7 = (RelativeLayout) findViewById(R.id.layout_contact7);

        btn_dial1 = (ImageButton) findViewById(R.id.btn_dial1);
        btn_dial2 = (ImageButton) findViewById(R.id.btn_dial2);
        btn_dial3 = (ImageButton) findViewById(R.id.btn_dial3);
        btn_dial4 = (ImageButton) findViewById(R.id.btn_dial4);
        btn_dial5 = (ImageButton) findViewById(R.id.btn_dial5);
        btn_dial6 = (ImageButton) findViewById(R.id.btn_dial6);
        btn_dial7 = (ImageButton) findViewById(R.id.btn_dial7);
        btn_back = (ImageButton) findViewById(R.id.btn_back);

        // Every button and row is sent to this activity's onClick, which tells them apart by view
        // id.
        btn_dial1.setOnClickListener(this);
        btn_dial2.setOnClickListener(this);
        btn_dial3.setOnClickListener(this);
        btn_dial4.setOnClickListener(this);
        btn_dial5.setOnClickListener(this);
        btn_dial6.setOnClickListener(this);
        btn_dial7.setOnClickListener(this);
        btn_back.setOnClickListener(this);

        layout_contact1.setOnClickListener(this);
        layout_contact2.setOnClickListener(this);
        layout_contact3.setOnClickListener(this);
        layout_contact4.setOnClickListener(this);
        layout_contact5.setOnClickListener(this);
        layout_contact6.setOnClickListener(this);
        layout_contact7.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Rows and buttons with the same number are separate cases that do the same thing; clicks
        // from any other view id fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.layout_contact1:
                showDialog(service_telephone1.getText().toString());
                break;
            case R.id.btn_dial1:
                String telephone1 = service_telephone1.getText().toString();
                showDialog(telephone1);
                break;
            case R.id.layout_contact2:
                // Only number 2 gets a fixed prefix, so a displayed "12345678" becomes
                // "+86-10-12345678" and the call URI becomes "tel:+86-10-12345678".
                showDialog("+86-10-" + service_telephone2.getText().toString());
                break;
            case R.id.btn_dial2:
                showDialog("+86-10-" + service_telephone2.getText().toString());
                break;
            case R.id.layout_contact3:
                showDialog(service_tai_telephone1.getText().toString());
                break;
            case R.id.btn_dial3:
                showDialog(service_tai_telephone1.getText().toString());
                break;
            case R.id.layout_contact4:
                showDialog(service_tai_telephone2.getText().toString());
                break;
            case R.id.btn_dial4:
                showDialog(service_tai_telephone2.getText().toString());
                break;
            case R.id.layout_contact5:
                showDialog(service_tai_telephone3.getText().toString());
                break;
            case R.id.btn_dial5:
                showDialog(service_tai_telephone3.getText().toString());
                break;
            case R.id.layout_contact6:
                showDialog(service_tai_telephone4.getText().toString());
                break;
            case R.id.btn_dial6:
                showDialog(service_tai_telephone4.getText().toString());
                break;
            case R.id.layout_contact7:
                showDialog(service_tai_tel5.getText().toString());
                break;
            case R.id.btn_dial7:
                showDialog(service_tai_tel5.getText().toString());
                break;
        }
    }

    /**
     * telNumber is final because the anonymous confirm listener captures it and only uses it
     * later, when the user presses the button.
     */
    public void showDialog(final String telNumber) {
        DialDialog.Builder builder = new DialDialog.Builder(this);
        builder.setMessage("您是否要拨打此号码？");
        builder.setPositiveButton("直接呼叫",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // Dismissing before starting the call means the dialog is not left open
                        // behind the call screen.
                        dialog.dismiss();
                        // ACTION_CALL places the call at once instead of opening the dialer, so
                        // the app needs the CALL_PHONE permission; without it startActivity throws
                        // a SecurityException. The number goes into the tel URI exactly as
                        // displayed, dashes included.
                        Intent intentPhone = new Intent(
                                Intent.ACTION_CALL, Uri.parse("tel:" + telNumber));
                        startActivity(intentPhone);
                    }
                });

        builder.setNegativeButton("取消",
                new android.content.DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog,
                                        int which) {
                        // Cancelling only closes the dialog; no call is made and the contact
                        // screen stays open.
                        dialog.dismiss();
                    }
                });
        // The dialog is built and shown only after both buttons are set, so each press reaches one
        // of the two listeners above.
        builder.create().show();
    }
}
