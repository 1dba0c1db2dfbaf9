/*
 * Scans a QR code with the camera, sends its decoded text to the server through RequestUserQR, and
 * on success saves the returned user to Realm as a RecentTransferUserV2 before opening
 * ConfirmReceiverActivity with that user's id. onCreate builds the scanner view with a square
 * custom viewfinder. onResume registers this activity as the result handler and starts the camera,
 * and onPause stops it, so scanning runs only while the activity is in the foreground. On a failed
 * lookup an error dialog is shown, and dismissing it resumes the camera preview so another code
 * can be scanned.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.zxing.Result;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.realms.RecentTransferUserV2;
import com.dorlevex.tesjorapp.model.requesters.RequestUserQR;
import com.dorlevex.tesjorapp.utils.JSONUtils;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import me.dm7.barcodescanner.core.IViewFinder;
import me.dm7.barcodescanner.core.ViewFinderView;
import me.dm7.barcodescanner.zxing.ZXingScannerView;

import org.json.JSONObject;

public class QRCoderScannerActivity extends BaseActivity implements ZXingScannerView.ResultHandler {
    private ZXingScannerView mScannerView;
    /**
     * Created once in onCreate and reused for every scan; handleResult overwrites its QR value and
     * error listener before each execute.
     */
    private RequestUserQR requestUserQR;
    /**
     * Filled from the lookup response in handleResult and then persisted through RealmHelper.
     */
    private RecentTransferUserV2 recentTransferUser;

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        // Anonymous subclass swaps the library's default viewfinder for CustomViewFinderView while
        // keeping the rest of the scanner behaviour.
        mScannerView = new ZXingScannerView(this) {
            @Override
            protected IViewFinder createViewFinderView(Context context) {
                return new CustomViewFinderView(context);
            }
        };
        setContentView(mScannerView);
        requestUserQR = new RequestUserQR(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered again on every resume and before startCamera, so codes decoded after the
        // camera starts reach handleResult.
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the camera while the activity is not visible; onResume starts it again.
        mScannerView.stopCamera();
    }

    /**
     * Called by the scanner with the decoded code; only its raw text is sent to the server, while
     * the barcode format is only logged.
     */
    @Override
    public void handleResult(com.google.zxing.Result rawResult) {
        Log.d("QR_Code", rawResult.getText());
        Log.d("QR_Code", rawResult.getBarcodeFormat().toString());
        requestUserQR.setQrValue(rawResult.getText());
        // Set before execute so a failed lookup shows the server's error message; tapping OK
        // dismisses the dialog and resumes the preview for a new scan.
        requestUserQR.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                TesjorAlertDialog.with(QRCoderScannerActivity.this, TesjorSuperRequest.getErrorMessageFrom(error)).
                        setButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, final int which) {
                                dialog.dismiss();
                                mScannerView.resumeCameraPreview(QRCoderScannerActivity.this);
                            }
                        }).showDialog();
            }
        });
        requestUserQR.execute(new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(final JSONObject response) {
                // optInt yields 0 when id is missing, and that 0 is then stored and passed on as
                // user_id.
                int userId = response.optInt("id");
                recentTransferUser = new RecentTransferUserV2();
                recentTransferUser.setEmail(response.optString("email"));
                recentTransferUser.setFirstName(response.optString("first_name"));
                recentTransferUser.setLastName(response.optString("last_name"));
                recentTransferUser.setUsername("");
                String gender;
                // Only the exact value FML maps to Female; any other or missing sex_cd becomes
                // Male.
                if ("FML".equals(response.optString("sex_cd"))) {
                    gender = "Female";
                } else {
                    gender = "Male";
                }
                recentTransferUser.setGender(gender);
                String URL;
                // For social-login photos file_name alone is used as the photo address; other
                // photos join url and file_name, e.g. url "base/" and file_name "a.png" give
                // "base/a.png".
                if ("social-login".equals(JSONUtils.optJSONObject(response, "photo").optString("description"))) {
                    URL = JSONUtils.optJSONObject(response, "photo").optString("file_name");
                } else {
                    URL = JSONUtils.optJSONObject(response, "photo").optString("url") + JSONUtils.optJSONObject(response, "photo").optString("file_name");
                }
                recentTransferUser.setProfilePhoto(URL);
                recentTransferUser.setId(userId);
                recentTransferUser.setUid(response.optString("uid"));
                recentTransferUser.setRoleCd(response.optString("role_cd"));
                recentTransferUser.setPhoneNumber(response.optString("phone_number"));
                // The balance comes from the intent that launched this scanner, defaulting to 0
                // when absent, not from the lookup response.
                recentTransferUser.setCurrentPoint(getIntent().getDoubleExtra("balance", 0));
                // Saved before ConfirmReceiverActivity starts; the intent itself carries only
                // user_id.
                RealmHelper.with(QRCoderScannerActivity.this).save(recentTransferUser);
                Intent intent = new Intent(QRCoderScannerActivity.this, ConfirmReceiverActivity.class);
                intent.putExtra("user_id", userId);
                startActivityForResult(intent, 8);
                finish();
            }
        });
    }

    /**
     * Viewfinder that keeps the base view's drawing, asks for a square frame, and adds a white
     * text label below the framing rectangle.
     */
    private static class CustomViewFinderView extends ViewFinderView {
        public static final String TRADE_MARK_TEXT = "";
        public static final int TRADE_MARK_TEXT_SIZE_SP = 40;
        /**
         * Configured once in init and then used by every drawTradeMark call.
         */
        public final Paint PAINT = new Paint();

        public CustomViewFinderView(Context context) {
            super(context);
            init();
        }

        public CustomViewFinderView(Context context, AttributeSet attrs) {
            super(context, attrs);
            init();
        }

        private void init() {
            PAINT.setColor(Color.WHITE);
            PAINT.setAntiAlias(true);
            // Converts 40 sp to pixels for the current display and font scale; e.g. density 2 and
            // font scale 1 give 80 px.
            float textPixelSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
                    TRADE_MARK_TEXT_SIZE_SP, getResources().getDisplayMetrics());
            PAINT.setTextSize(textPixelSize);
            // Asks the base view to compute a square framing rectangle.
            setSquareViewFinder(true);

        }

        @Override
        public void onDraw(Canvas canvas) {
            // The base drawing runs first so the label is painted over it.
            super.onDraw(canvas);
            drawTradeMark(canvas);
        }

        private void drawTradeMark(Canvas canvas) {
            Rect framingRect = getFramingRect();
            float tradeMarkTop;
            float tradeMarkLeft;
            // When no framing rectangle is available a fixed fallback position is used instead.
            if (framingRect != null) {
                // drawText's y is the text baseline, so adding the text size plus 10 places the
                // label under the frame; e.g. bottom 900 and size 80 give a baseline of 990.
                tradeMarkTop = framingRect.bottom + PAINT.getTextSize() + 10;
                tradeMarkLeft = framingRect.left;
            } else {
                tradeMarkTop = 10;
                tradeMarkLeft = canvas.getHeight() - PAINT.getTextSize() - 10;
            }
            canvas.drawText(TRADE_MARK_TEXT, tradeMarkLeft, tradeMarkTop, PAINT);
        }
    }
}
