/*
 * Lets the current user edit the special instruction on one order item and shows the instructions
 * other users left on the same ordering. onCreate looks up the current user's item by the
 * "PRIMARY" extra and the user id, and fills the text box with its instruction. A nested adapter
 * queries the same ordering for other users' non-empty instructions and lists them; the list is
 * hidden when there are none. Saving hands the typed text and the "PRIMARY" value back through
 * setResult and then closes; no Realm record is written in this class.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.interfaces.OrderingManager;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.user.TesjorUser;
import com.dorlevex.tesjorapp.orderutils.OrderItemRealmObject;

import io.realm.RealmResults;

public class SpecialInstructionActivity extends BaseActivity implements View.OnClickListener{
    /**
     * The current user's item for the ordering named by the "PRIMARY" extra. It is set once in
     * onCreate and read only there.
     */
    private OrderItemRealmObject inOrderItems;
    private EditText edSuggest;
    private RecyclerView otherComment;
    @Override
    public void statusBarTransparent() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special_instruction);

        MaterialMenuView materialMenuIcon = (MaterialMenuView) findViewById(R.id.material_menu_view);
        materialMenuIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        materialMenuIcon.setState(MaterialMenuDrawable.IconState.X);
        TextView btn_save =(TextView) findViewById(R.id.btn_save);
        btn_save.setVisibility(View.VISIBLE);
        btn_save.setOnClickListener(this);
        btn_save.setTextColor(ContextCompat.getColor(this, R.color.white));
        btn_save.setEnabled(true);

        edSuggest= (EditText) findViewById(R.id.ed_suggestion);

        // Both filters must match: the ordering id from the intent and the signed-in user's id.
        // findFirst returns the first matching item, or null when none matches.
        inOrderItems= RealmHelper.getRealm(this).where(OrderItemRealmObject.class)
                .equalTo("orderingId",getIntent().getStringExtra("PRIMARY"))
                .equalTo("orderByUserId", getTesjorUserId()).findFirst();


        // Pre-filling the box means that saving without edits returns the instruction already
        // stored.
        edSuggest.setText(inOrderItems.getSpecialInstruction());
        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.text_Special_Instruction));



        //other comment view;

        otherComment = (RecyclerView) findViewById(R.id.arther_comment);
        otherComment.setLayoutManager(new LinearLayoutManager(this));

        OtherCommentAdapter adapter = new OtherCommentAdapter();
        otherComment.setAdapter(adapter);

        // Visibility is decided once, from the adapter's count at the moment it is created.
        otherComment.setVisibility(adapter.getItemCount() == 0 ? View.GONE : View.VISIBLE);

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_save:
                // The caller gets the edited text under "comment" and the ordering id it passed
                // in, echoed back as "referenceId", so it can match the result to the item.
                setResult(RESULT_OK, new Intent().putExtra("comment", edSuggest.getText().toString()).putExtra("referenceId", getIntent().getStringExtra("PRIMARY")));
                // Closing through onBackPressed also plays the slide-down transition set there.
                onBackPressed();
                break;
        }
    }





    /**
     * Holds the single text view of one comment row, inflated in onCreateViewHolder.
     */
    private class ViewHolder extends RecyclerView.ViewHolder {
        private TextView textComment;
        public ViewHolder(View itemView) {
            super(itemView);
            textComment = (TextView) itemView.findViewById(R.id.text_comment);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Called right after super finishes the activity, so these slide-down animations replace
        // the default exit transition.
        overridePendingTransition(R.anim.activity_slide_down,R.anim.activity_slide_down_main);
    }

    private class OtherCommentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private RealmResults<OrderItemRealmObject> inOrderItems;

        public OtherCommentAdapter(){
            // Selects items in the same ordering as the edited item, keeping only rows whose user
            // id differs from the current user's and whose instruction is neither null nor the
            // empty string. The current user's own row never appears in this list.
            inOrderItems= RealmHelper.getRealm(SpecialInstructionActivity.this).where(OrderItemRealmObject.class)
                    .equalTo("orderingId",getIntent().getStringExtra("PRIMARY"))
                    .isNotNull("specialInstruction")
                    .notEqualTo("orderByUserId", getTesjorUserId())
                    .notEqualTo("specialInstruction","")
                    .findAll();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.arther_comment_item_layout, viewGroup,false);
           return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
            OrderItemRealmObject tmp = inOrderItems.get(i);
            ViewHolder viewHolder1 = (ViewHolder) viewHolder;
            TesjorUser user = OrderingManager.getInstance().getUserById(tmp.getOrderByUserId());

            // If the lookup returns no user, the name stays empty and the row reads ": " followed
            // by the bold instruction.
            String userName ="";
            if(user!=null) {
                if (getTesjorUserId() == tmp.getOrderByUserId()) {
                    userName = getString(R.string.you);
                } else {
                    userName = user.getFirstName();
                }
            }
            // The instruction is placed inside <b> tags and parsed by Html.fromHtml, so it is
            // shown bold after the name and colon. Its text goes into the markup as it is, so any
            // HTML it contains is parsed too.
            viewHolder1.textComment.setText(Html.fromHtml(userName + ": <b>"+tmp.getSpecialInstruction()+"</b>"));

        }

        @Override
        public int getItemCount() {
            // Without query results the adapter reports zero rows instead of failing.
            return inOrderItems != null ? inOrderItems.size():0;
        }
    }

}
