/*
 * Collects a customer's name, phone, email and message, optionally with one image picked from the
 * gallery or taken with the camera, and posts them to the server. onCreate prefills the contact
 * fields from the logged-in user's profile. The attach label's tag records the attachment state:
 * "upload" makes a tap open the gallery/camera menu, and any other tag makes a tap preview
 * imageUri. Picking or capturing fills file and imageUri and then sets isSelectedImage in
 * onActivityResult. On submit, validation runs first; with an image attached, uploadImage sends
 * the file, stores the returned name in imageFeedback and only then calls postFeedback, otherwise
 * postFeedback runs at once with an empty image name.
 */
package com.dorlevex.tesjorapp.activities;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.dialog.PopUpImageDialog;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.MultipartEntityRequest;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.utils.fonts.CustomButton;
import com.dorlevex.tesjorapp.volleyhelper.TesjorJSONObjectRequest;
import com.dorlevex.tesjorapp.volleyhelper.TesjorSuperRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomerFeedBackActivity extends BaseActivity implements View.OnClickListener, ViewTreeObserver.OnGlobalFocusChangeListener {
    /**
     * Content URI of the attachment: the picked gallery item, or the FileProvider URI of the
     * camera's target file; the preview dialog shows it.
     */
    private Uri imageUri;
    private EditText edName, edPhone, edEmail;
    /**
     * Trimmed form values are copied here by onSubmitClick; postFeedback's request body reads
     * these fields, so they must be set before it runs.
     */
    private String strName;
    private String strPhone;
    private String strEmail, strFeedbackMsg;
    private CustomButton btnSubmit;
    private TextView textUploadImage;
    /**
     * Server-side file name returned by the image upload and sent as banner_file_name; it stays
     * empty when no image is attached.
     */
    private String imageFeedback = "";
    /**
     * Local file that uploadImage sends; for the camera it is created before capture starts, so
     * the camera result relies on it already being set.
     */
    private File file;
    /**
     * Decides whether submit uploads first. Removing the attachment clears this flag and
     * imageFeedback; file and imageUri keep their last values.
     */
    private boolean isSelectedImage = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_feedback);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        menuView.setState(MaterialMenuDrawable.IconState.ARROW);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.customer_feedback);

        textUploadImage = (TextView) findViewById(R.id.upload_image);
        textUploadImage.setOnClickListener(this);
        findViewById(R.id.remove).setOnClickListener(this);

        edName = (EditText) findViewById(R.id.name);
        edPhone = (EditText) findViewById(R.id.phone);
        edEmail = (EditText) findViewById(R.id.email);
        // If no user is logged in, the exception is only logged and the fields stay empty for the
        // user to type.
        try {
            // The name field gets the first and last name joined by one space.
            edName.setText(getUserInfo().getProfile().getFirstName() + " " + getUserInfo().getProfile().getLastName());
            edPhone.setText(getUserInfo().getPhoneNumber());
            edEmail.setText(getUserInfo().getEmail());
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }

        btnSubmit = (CustomButton) findViewById(R.id.btnSubmit);
        // The listener is registered on the button's view tree, so the resize runs on the first
        // focus change in the window rather than here; it needs the laid-out position of the
        // message box and the button's height.
        btnSubmit.getViewTreeObserver().addOnGlobalFocusChangeListener(this);
    }

    // Stretch the feedback box to fill the screen space left above the submit button, once.
    @Override
    public void onGlobalFocusChanged(View oldFocus, View newFocus) {
        EditText edFeedbackMsg = (EditText) findViewById(R.id.feedback_msg);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        if (wm != null) {
            wm.getDefaultDisplay().getMetrics(metrics);
        }
        int screenHeight = metrics.heightPixels;

        int[] msgLocation = new int[2];
        // Y offset of the message box's top edge within the window, the upper bound of the space
        // to fill.
        edFeedbackMsg.getLocationInWindow(msgLocation);
        int feedBackMsgLocationY = msgLocation[1];

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) btnSubmit.getLayoutParams();
        // Space left: screen height minus the box's top minus the button's height and vertical
        // margins. For example, with a 1920 screen, the box top at 900, and a 150 button with
        // margins of 20 and 30, this is 1920 - 900 - 200 = 820 pixels.
        int leftHeight = screenHeight - feedBackMsgLocationY - (btnSubmit.getHeight() + lp.topMargin + lp.bottomMargin);

        // New params replace the old ones, so the box also takes a MATCH_PARENT width and loses
        // any margins or weight it had from the layout.
        edFeedbackMsg.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, leftHeight));
        // Removing the listener makes this a one-time resize; later focus changes do not recompute
        // the height.
        btnSubmit.getViewTreeObserver().removeOnGlobalFocusChangeListener(this);
    }

    @Override
    public void startActivityAnimation() {
        overridePendingTransition(R.anim.slide_in_right_vin, R.anim.slide_out_left_vin);
    }

    @Override
    public void onBackPressed() {
        // super finishes the screen first, then the reverse slide pair is applied to the exit.
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left_vin, R.anim.slide_out_right_vin);
    }

    @Override
    public void statusBarTransparent() {

    }

    @Override
    public void onClick(View v) {
        if (v == textUploadImage) {
            // The tag "upload" means nothing is attached; any other tag previews the current
            // attachment.
            if (textUploadImage.getTag().equals("upload")) {
                PopupMenu popupMenu = new PopupMenu(this, v);
                popupMenu.inflate(R.menu.photo_options_menu);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Runtime permission methods are missing on older platforms; open directly there.
                        switch (item.getItemId()) {
                            case R.id.gallery:
                                try {
                                    selectFile();
                                } catch (NoSuchMethodError e) {
                                    loadFile();
                                }
                                break;
                            case R.id.takephoto:
                                try {
                                    showCamera();
                                } catch (NoSuchMethodError e) {
                                    openCamera();
                                }
                                break;
                        }
                        return false;
                    }
                });
                popupMenu.show();
            } else {
                Dialog popUpImageDialog = PopUpImageDialog.getDialog(this, imageUri);
                popUpImageDialog.show();
            }
        } else if (v.getId() == R.id.remove) {
            new AlertDialog.Builder(this)
                    .setMessage("Do you want to remove uploaded image?")
                    .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Restoring the "upload" tag makes the next tap on the label open the
                            // picker menu again instead of the preview.
                            textUploadImage.setText(getString(R.string.attach_one_image_here));
                            textUploadImage.setTag("upload");
                            isSelectedImage = false;
                            imageFeedback = "";
                            findViewById(R.id.remove).setVisibility(View.GONE);
                        }
                    }).setNegativeButton("No", null).create().show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the previous attachment state unchanged.
        if (resultCode == RESULT_OK) {
            // Request 4 is the gallery pick started by loadFile; the content URI is resolved to a
            // filesystem path by getPath so it can be uploaded as a File.
            if (data != null && data.getData() != null && requestCode == 4) {
                imageUri = data.getData();
                try {
                    file = new File(getPath(imageUri));
                    isSelectedImage = true;
                    textUploadImage.setText(file.getName());
                    textUploadImage.setTag("file");
                    findViewById(R.id.remove).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(this, "Failed to attach image.", Toast.LENGTH_SHORT).show();
                }
            } else if (requestCode == 5) {
                isSelectedImage = true;
                textUploadImage.setText(file.getName());
                textUploadImage.setTag("file");
                findViewById(R.id.remove).setVisibility(View.VISIBLE);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void selectFile() {
        // If permission is missing, request code 400 leads back through onRequestPermissionsResult
        // to loadFile once granted.
        if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFile();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The explanation toast appears only when the system asks for a rationale; the
                // permission request is made either way.
                Toast.makeText(this, "Storage permission is needed to access file.", Toast.LENGTH_LONG).show();
            }
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 400);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void showCamera() {
        if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) {
                Toast.makeText(this, "Camera permission is needed to open camera.", Toast.LENGTH_LONG).show();
            }
            // Request code 204 routes to openCamera once the camera permission is granted.
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 204);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, matching the single permission asked for each time; a
        // denial does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 400) {
                loadFile();
            } else if (requestCode == 204) {
                openCamera();
            }
        }
    }

    /**
     * Checks run in this order and stop at the first failure, each with its own message.
     */
    public void onSubmitClick(View view) {
        strName = edName.getText().toString().trim();
        strPhone = edPhone.getText().toString().trim();
        strEmail = edEmail.getText().toString().trim();
        strFeedbackMsg = ((EditText) findViewById(R.id.feedback_msg)).getText().toString().trim();
        if (strName.isEmpty()) {
            Toast.makeText(this, "What is your name?", Toast.LENGTH_SHORT).show();
        } else if (strPhone.isEmpty()) {
            Toast.makeText(this, "What is your phone number?", Toast.LENGTH_SHORT).show();
        } else if (strPhone.replace("-", " ").replace(" ", "").length() < 9) {
            TesjorAlertDialog.with(this, "Please input with a valid mobile number.").setButtonOk().showDialog();
        } else if (strEmail.isEmpty()) {
            Toast.makeText(this, "What is your email?", Toast.LENGTH_SHORT).show();
        } else if (!Utils.isEmailValid(strEmail)) {
            Toast.makeText(this, "Please input a valid email.", Toast.LENGTH_SHORT).show();
        } else if (strFeedbackMsg.isEmpty()) {
            Toast.makeText(this, "How about your feedback?", Toast.LENGTH_SHORT).show();
        } else if (isSelectedImage) {
            uploadImage();
        } else {
            postFeedback();
        }
    }

    private void postFeedback() {
        // Each callback below dismisses this loading dialog.
        showLoadingDialog();
        TesjorJSONObjectRequest mRequest = new TesjorJSONObjectRequest(this) {
            @Override
            public void onCreateAuthType(TesjorSuperRequest.AuthHolder authHolder) {
                // The request authenticates with the user's token taken from the context.
                authHolder.addAuth(TesjorSuperRequest.AuthType.TOKEN(getContext()));
            }

            @Override
            public int getMethod() {
                return Request.Method.POST;
            }

            @Override
            public String onGetBodyRequest() {
                JSONObject request = new JSONObject();
                try {
                    request.put("customer_message", strFeedbackMsg);
                    request.put("customer_name", strName);
                    request.put("email", strEmail);
                    request.put("banner_file_name", imageFeedback);
                    request.put("phone_number", strPhone);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                return request.toString();
            }

            @Override
            public String getFunctionName() {
                return "feedback";
            }

            @Override
            public String getBaseController() {
                return "v4/";
            }
        };

        mRequest.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                TesjorAlertDialog.with(CustomerFeedBackActivity.this, "Failed to submit feedback.").setButtonOk().showDialog();
            }
        }).execute(new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // On success, the dialog's OK button leaves the screen through onBackPressed.
                dismissLoadingDialog();
                TesjorAlertDialog.with(CustomerFeedBackActivity.this,
                        "We have received your feedback. Thank you for support.").setButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onBackPressed();
                    }
                }).showDialog();
            }
        });
    }

    private void uploadImage() {
        showLoadingDialog();
        // Sends the file from the most recent pick or capture.
        MultipartEntityRequest multi = MultipartEntityRequest.with(this).setFile(file);
        multi.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                dismissLoadingDialog();
                TesjorAlertDialog.with(CustomerFeedBackActivity.this, "Failed to upload image.").setButtonOk().showDialog();
            }
        });
        multi.uploadAsFeedback(new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // optString returns an empty string when "file_name" is absent, so the
                    // feedback is still posted, with an empty image name.
                    imageFeedback = new JSONObject(response).optString("file_name");
                    // The upload's loading dialog is dismissed before postFeedback shows its own.
                    dismissLoadingDialog();
                    postFeedback();
                } catch (JSONException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                    TesjorAlertDialog.with(CustomerFeedBackActivity.this, "Failed to upload image.").setButtonOk().showDialog();
                }
            }
        });
    }

    /**
     * Queries the MediaStore DATA column for the URI and returns the first row's path; the finally
     * block closes the cursor whether the read returns or throws.
     */
    public String getPath(Uri uri) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);
        try {
            cursor.moveToFirst();
            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            return cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }
    }

    private void loadFile() {
        // Opens the picker on external images; the result comes back to onActivityResult with
        // request code 4.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 4);
    }

    private void openCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamp only seeds the temp file's prefix; createTempFile adds its own unique part
        // before ".jpg".
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        try {
            // The file lives in the app's external pictures directory and is assigned before the
            // capture starts, because the request code 5 branch reads its name.
            file = File.createTempFile("IMG_" + timeStamp, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            // The camera app receives a content URI for the file to write to; the authority string
            // must match a FileProvider declared with that authority.
            imageUri = FileProvider.getUriForFile(this, "com.dorlevex.tesjorapp.provider", file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("listPhotoName", imageFileName);
            startActivityForResult(intent, 5);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
