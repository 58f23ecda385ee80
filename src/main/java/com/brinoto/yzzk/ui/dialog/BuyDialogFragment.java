/*
 * Shows a purchase dialog with one single-purchase button and three subscription buttons, and
 * forwards each button press to the host activity. onAttach casts the host to BuyDialogListener,
 * onCreateDialog inflates the layout and wires each button to its listener method, and
 * setButtonText later fills in the localized labels and prices. The button and text fields are
 * assigned only in onCreateDialog and only when the host is MainActivity, so setButtonText must
 * run after the dialog has been created in such a host.
 */
package com.brinoto.yzzk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.brinoto.yzzk.R;
import com.brinoto.yzzk.app.LanguageManager;
import com.brinoto.yzzk.ui.main.MainActivity;

import java.util.HashMap;

public class BuyDialogFragment extends DialogFragment {

    /**
     * These stay null until onCreateDialog inflates the layout under a MainActivity host, and
     * setButtonText uses them without null checks.
     */
    private Button buy_one;
    private Button subscribe3m;
    private Button subscribe6m;
    private Button subscribe12m;

    private TextView text1;

    /**
     * Implemented by the host activity and picked up in onAttach; each callback is passed this
     * fragment itself.
     */
    public interface BuyDialogListener {
        void onDialogBuyOneClick(DialogFragment dialog);
        void onDialogSubscribe1wClick(DialogFragment dialog);
        void onDialogSubscribe3mClick(DialogFragment dialog);
        void onDialogSubscribe6mClick(DialogFragment dialog);
        void onDialogSubscribe12mClick(DialogFragment dialog);
    }
    // Use this instance of the interface to deliver action events

    BuyDialogListener listener;


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Any other host gets the plain dialog from DialogFragment, with no layout inflated and no
        // buttons wired.
        if (getActivity() instanceof MainActivity) {
            MainActivity activity = (MainActivity) getActivity();

            // The view is inflated with no parent because the AlertDialog built below attaches it
            // through setView.
            View view = activity.getLayoutInflater().inflate(R.layout.buy_dialog_fragment, null);
            buy_one = view.findViewById(R.id.buy_one);
            subscribe3m = view.findViewById(R.id.subscribe3m);
            subscribe6m = view.findViewById(R.id.subscribe6m);
            subscribe12m = view.findViewById(R.id.subscribe12m);

            text1 = view.findViewById(R.id.text1);

            buy_one.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is null when the host does not implement BuyDialogListener, and
                    // then the press does nothing; the same check guards each button below.
                    if (listener != null) {
                        listener.onDialogBuyOneClick(BuyDialogFragment.this);
                    }
                }
            });

            subscribe3m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogSubscribe3mClick(BuyDialogFragment.this);
                    }
                }
            });

            subscribe6m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogSubscribe6mClick(BuyDialogFragment.this);
                    }
                }
            });

            subscribe12m.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onDialogSubscribe12mClick(BuyDialogFragment.this);
                    }
                }
            });

            // The AlertDialog gets no buttons of its own, so every action in it comes from the
            // inflated layout.
            return new AlertDialog.Builder(activity)
                    .setView(view)
                    .create();

        } else {
            return super.onCreateDialog(savedInstanceState);
        }
    }

    // Override the Fragment.onAttach() method to instantiate the BuyDialogListener
    @Override
    public void onAttach(Context context) {
        // A host that is not a BuyDialogListener makes the cast below throw a ClassCastException,
        // which is swallowed, so every button press then falls through the null checks in
        // onCreateDialog.
        super.onAttach(context);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the BuyDialogListener so we can send events to the host
            listener = (BuyDialogListener) context;
        } catch (Exception e) {
            // The activity doesn't implement the interface; leave the listener unset
        }
    }


    /**
     * Price keys map to buttons as buy_one to the single purchase, subscribe_1 to three months,
     * subscribe_2 to six months and subscribe_3 to twelve months. A present price is put in
     * parentheses after the localized label, so a price of "$5" gives the option text followed by
     * "($5)". A missing price leaves just the label.
     */
    public void setButtonText(HashMap<String, String> iapPriceList) {
        String buy_one_price = iapPriceList.get("buy_one");
        String buy_one_text = "";
        // Only the single-purchase button is hidden when its price is absent; the three
        // subscription buttons are always made visible, with or without a price.
        if (buy_one_price != null) {
            buy_one_text = "(" + buy_one_price + ")";
            buy_one.setVisibility(View.VISIBLE);
            buy_one.setText(LanguageManager.getTextByCurrLanguageType("lan_purchase_option1") + buy_one_text);
        } else {
            buy_one.setVisibility(View.GONE);
        }

        String subscribe_1_price = iapPriceList.get("subscribe_1");
        String subscribe_1_text = "";
        if (subscribe_1_price != null) {
            subscribe_1_text = "(" + subscribe_1_price + ")";
        }

        subscribe3m.setVisibility(View.VISIBLE);
        subscribe3m.setText(LanguageManager.getTextByCurrLanguageType("lan_purchase_option2") + subscribe_1_text);

        String subscribe_2_price = iapPriceList.get("subscribe_2");
        String subscribe_2_text = "";
        if (subscribe_2_price != null) {
            subscribe_2_text = "(" + subscribe_2_price + ")";
        }

        subscribe6m.setVisibility(View.VISIBLE);
        subscribe6m.setText(LanguageManager.getTextByCurrLanguageType("lan_purchase_option3") + subscribe_2_text);

        String subscribe_3_price = iapPriceList.get("subscribe_3");
        String subscribe_3_text = "";
        if (subscribe_3_price != null) {
            subscribe_3_text = "(" + subscribe_3_price + ")";
        }

        subscribe12m.setVisibility(View.VISIBLE);
        subscribe12m.setText(LanguageManager.getTextByCurrLanguageType("lan_purchase_option4") + subscribe_3_text);

        // The purchase warning text is set on every call, whichever prices were given.
        text1.setText(LanguageManager.getTextByCurrLanguageType("lan_tip_purchasingwarn"));
    }

}
