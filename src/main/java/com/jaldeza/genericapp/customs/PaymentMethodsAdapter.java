package com.jaldeza.genericapp.customs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.jaldeza.genericapp.R;
import com.jaldeza.genericapp.models.Payment.Payment_methods;

import java.util.List;

/**
 * Rows of PaymentMethodsActivity's list, one per payment method: a radio button with the method's
 * name and, in @id/textBoxValue, the method's code, which PaymentMethodsActivity reads back from
 * the checked row. Only one row is checked at a time.
 */
public class PaymentMethodsAdapter extends ArrayAdapter<Payment_methods> {

    private final int layoutResource;
    /**
     * The checked row; -1 until one is chosen.
     */
    private int selectedPosition = -1;

    public PaymentMethodsAdapter(Context context, int layoutResource, List<Payment_methods> paymentMethods) {
        super(context, layoutResource, paymentMethods);
        this.layoutResource = layoutResource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(layoutResource, parent, false);
        Payment_methods paymentMethod = getItem(position);

        RadioButton radioButton = (RadioButton) row.findViewById(R.id.radioButton);
        TextView codeText = (TextView) row.findViewById(R.id.textBoxValue);
        radioButton.setText(paymentMethod.getPayment_method_name());
        codeText.setText(paymentMethod.getPayment_method_code());
        radioButton.setChecked(position == selectedPosition);

        View.OnClickListener choose = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedPosition = position;
                notifyDataSetChanged();
            }
        };
        radioButton.setOnClickListener(choose);
        row.setOnClickListener(choose);
        return row;
    }
}
