/*
 * Displays a transaction's member count and type as a compound view inflated from
 * transaction_view. setTransaction chooses between two rows. Dine-in transactions with an empty,
 * PEN or SAV reward type get an editable member-count input. All others get a read-only summary
 * with a count badge, icon and transaction name. All three constructors run initLayout, so the
 * view works the same whether it is built in code or from XML.
 */
package com.dorlevex.tesjorapp.views;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.utils.TransactionHelper;

public class TransactionView extends FrameLayout {

    /**
     * Bound once in initLayout, which every constructor calls, so they are set before
     * setTransaction runs.
     */
    LinearLayout layoutMember;
    RelativeLayout layoutInputMember;
    CardView cardMember;

    TextView member;
    TextView textMember;
    TextView tvMember;

    EditText memberInput;
    ImageView imgTran;
    TextView tranType;

    public TransactionView(@NonNull Context context) {
        super(context);

        initLayout();
    }

    public TransactionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout();
    }

    public TransactionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initLayout();
    }

    private void initLayout() {
        // attachToRoot true adds the layout as a child of this FrameLayout, so the findViewById
        // calls below search it.
        LayoutInflater.from(getContext()).inflate(R.layout.transaction_view, this, true);

        layoutMember = (LinearLayout) findViewById(R.id.layout_member);
        layoutInputMember = (RelativeLayout) findViewById(R.id.layout_input_member);

        cardMember = (CardView) findViewById(R.id.layout_num_member);
        member = (TextView) findViewById(R.id.num_of_members);
        textMember = (TextView) findViewById(R.id.text_member);
        tvMember = (TextView) findViewById(R.id.tv_member);

        memberInput = (EditText) findViewById(R.id.number_of_members);

        imgTran = (ImageView) findViewById(R.id.tran_icon);
        tranType = (TextView) findViewById(R.id.transaction_type);
    }

    public void setTransaction(String tranName, int members, String rewardType) {
        // Dine-in transactions that are new, pending or saved let the user edit the member count
        if ((rewardType.equals("") || rewardType.equals("PEN") || rewardType.equals("SAV")) && tranName.equals("POF")) {

            layoutInputMember.setVisibility(View.VISIBLE);
            layoutMember.setVisibility(View.GONE);

            memberInput.setText(String.valueOf(members));

            // Counts of 0 or 1 use the singular label.
            textMember.setText(members <= 1 ? R.string.text_member : R.string.text_members);
        } else {

            layoutMember.setVisibility(View.VISIBLE);
            layoutInputMember.setVisibility(View.GONE);

            // The count badge is hidden for zero or negative counts, but the label and the icon
            // and name are still set. The icon and name are set only in this branch.
            cardMember.setVisibility(members <= 0 ? View.GONE : View.VISIBLE);

            member.setText(String.valueOf(members));
            tvMember.setText(members <= 1 ? R.string.text_member : R.string.text_members);
            imgTran.setImageResource(TransactionHelper.with(getContext()).getTransactionDrawableBlueByCode(tranName));
            tranType.setText(TransactionHelper.with(getContext()).getTransactionNameByCode(tranName));
        }
    }
}
