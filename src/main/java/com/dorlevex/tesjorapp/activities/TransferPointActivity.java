/*
 * Final step of a transfer. It shows the amount, asks for the user's password, and sends a
 * TransferTesjorPointRequester request from the current user to the receiver that Realm holds
 * under the user_id extra. On success it launches TransferCoinSuccessfulActivity for a result.
 * When that screen returns RESULT_OK, this one also sets RESULT_OK and finishes, passing the
 * result back to whatever started it.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.model.requesters.TransferTesjorPointRequester;
import com.dorlevex.tesjorapp.utils.LanguageHelper;

import org.json.JSONObject;

public class TransferPointActivity extends BaseActivity  {

	/**
	 * This is non-null while a request is pending, and transferPoint does nothing while it is set.
	 * The error listener clears it, but success leaves it set, so later taps send nothing.
	 */
	private TransferTesjorPointRequester request;
	private RecentTransferUserV2 recentTransferUser;
	private double pointToTransfer = 0;
	private int userId;

	private EditText edtext_password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_transferpoint_with_password);

		// Both extras default to 0 when they are missing.
		userId = getIntent().getIntExtra("user_id", 0);
		pointToTransfer = getIntent().getDoubleExtra("point_transfer", 0);
		// This looks up the receiver record that TransferCoinV2Activity saved after its user
		// lookup.
		recentTransferUser = RealmHelper.getRealm(this).where(RecentTransferUserV2.class).equalTo("id", userId).findFirst();

		MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
		menuView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		menuView.setState(MaterialMenuDrawable.IconState.ARROW);

		Button btn_next = (Button) findViewById(R.id.next);
		btn_next.setText("Transfer");
		TextView text_receiver_name = (TextView) findViewById(R.id.tp_receiver_name);

		edtext_password = (EditText) findViewById(R.id.tp_password);

		// The amount text is built from the double, so 2.5 gives " 2.5 coins " and 1.0 gives " 1.0
		// coin ".
		String point = " " + pointToTransfer + " coin" + (pointToTransfer > 1 ? "s " : " ");
		String fullText = LanguageHelper.translateWords(TransferPointActivity.this, getResources().getString(R.string.tp_confirm_receiver_message))
				+ point
				+ LanguageHelper.translateWords(TransferPointActivity.this, getResources().getString(R.string.tp_confirm_receiver_message_plus));

		text_receiver_name.setText(fullText);

		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The password is trimmed both for this check and when it is sent.
				if (!edtext_password.getText().toString().trim().isEmpty()) {
					transferPoint();
				} else {
					Toast.makeText(TransferPointActivity.this, "Please enter your password.", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void statusBarTransparent() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK from the success screen is passed up and this screen closes.
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void startActivityAnimation() {
		overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
	}

	@Override
	public void onBackPressed() {
		finish();
		// The animation is set after finish so it applies to this closing transition.
		overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
	}

	private void transferPoint() {
		if (request == null) {
			// The loading dialog is dismissed in both the error listener and the success listener.
			showLoadingDialog();
			request = new TransferTesjorPointRequester(this);
			request.setRoleCd("CUS");
			// The sender is the signed-in user from getTesjorUserId, acting with the fixed role
			// "CUS".
			request.setUserId(getTesjorUserId());
			request.setTargetUserId(recentTransferUser.getId());
			request.setBalances(pointToTransfer);
			request.setUserPassword(edtext_password.getText().toString().trim());


			request.setOnErrorListener(new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Clearing the request lets the next tap send a new transfer.
					request = null;
					dismissLoadingDialog();
					try {
						// The message comes from the X-MESSAGE response header. Without a network
						// response the exception is caught and a general failure toast is shown.
						Toast.makeText(TransferPointActivity.this, error.networkResponse.headers.get("X-MESSAGE"), Toast.LENGTH_SHORT).show();
					}catch(Exception e){e.printStackTrace();
						Toast.makeText(TransferPointActivity.this, "Transfer failed. Please try again.", Toast.LENGTH_SHORT).show();}
				}
			});

			request.execute(new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// Passing this activity as the context satisfies the Activity cast inside
					// launch. The receiver's details come from the Realm record loaded in
					// onCreate.
					TransferCoinSuccessfulActivity.launch(TransferPointActivity.this, recentTransferUser.getProfilePhoto() , pointToTransfer, recentTransferUser.getLastName(), recentTransferUser.getFirstName(), recentTransferUser.getUid());
					dismissLoadingDialog();
				}
			});
		}
	}
}
