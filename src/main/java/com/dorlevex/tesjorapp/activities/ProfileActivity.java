/*
 * Lets a logged-in user view and edit their profile: name, date of birth, gender and job are
 * edited in place, while phone, email, address and password are edited on separate screens it
 * launches, and avatar and cover photos can be replaced. A header button cycles through Edit,
 * Cancel and Save tags, and afterTextChanged compares the tracked fields with a baseline snapshot
 * and switches the button to Save when they differ. A new photo passes through a chain of activity
 * results: a gallery pick or camera shot, then a system crop, then a multipart upload whose
 * returned id and file name are kept in fields. saveUpdateProfileInfo later sends those photo
 * references together with the text fields in one request. On restart the profile is fetched
 * again, stored in shared preferences and written back into the views.
 */
package com.dorlevex.tesjorapp.activities;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.Gson;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.dialogfragments.DatePickerDialogFragment;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.PhotosModel;
import com.dorlevex.tesjorapp.fragment.model.User.ProfileModel;
import com.dorlevex.tesjorapp.model.realms.RealmHelper;
import com.dorlevex.tesjorapp.model.requesters.GetUserProfile;
import com.dorlevex.tesjorapp.model.requesters.UpdateUserProfileInfoRequester;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.services.webservicemanager.response.UserResponse;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.BlurBuilder;
import com.dorlevex.tesjorapp.utils.FileUtils;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.utils.MultipartEntityRequest;
import com.dorlevex.tesjorapp.utils.Utils;
import com.dorlevex.tesjorapp.utils.fonts.CustomAlertDialog;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import id.zelory.compressor.Compressor;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener and text watcher, so onClick dispatches on view id and all five
 * watched text fields share afterTextChanged.
 */
public class ProfileActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
    /**
     * Set to true by checkForUnsavedChanges and by successful photo uploads. It is cleared in
     * onCreate, in showDOBDialog when no uploaded photo is pending, and by the save dialog's Save
     * button. It decides whether leaving the screen shows the save dialog.
     */
    private boolean hasUnsavedChanges;
    private EditText edtext_firstName, edtext_lastName, edtext_phoneCode, edtext_phoneNumber;
    private EditText edtext_mail,edtext_dob,edtext_gender,edtext_job,edtext_address;
    private EditText edtext_password;
    private ProgressBar progressbar_uploadProfile;
    private ImageView image_numberArrow,image_emailArrow,image_addressArrow,
            image_passwordArrow, image_cover,mIvQrCode;
    private KeyListener listener;
    /**
     * Baseline text captured by captureBaselineText; checkForUnsavedChanges compares the trimmed
     * current text of the matching fields against these values.
     */
    private String dobtext = "",gendertext = "", firstnameText = "", lastnameText = "", occupationText = "";
    private ImageView image_avatar;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ProfileActivity.class);
        context.startActivity(intent);
    }

    /**
     * Source image for the crop step. It is set to the camera output URI, the compressed gallery
     * file or a returned content URI, and doCrop reads it.
     */
    private Uri mImageCaptureUri;
    /**
     * Crop destination. onCreate sets a fixed file, and each doCrop call replaces it with a new
     * temp file, which the crop result handler then uploads.
     */
    private File mOutputFile;
    // Gson
    private Gson mGson = new Gson();
    /**
     * fileName with photoTypeCd, and coverFileName with coverPhotoTypeCd, come from upload
     * responses and are sent by saveUpdateProfileInfo. photoType holds PPF for the avatar view or
     * PPC for the cover view and is set by showPopupMenu. number is the raw phone string from the
     * profile.
     */
    private String fileName, coverFileName, coverPhotoTypeCd, photoType, photoTypeCd, number;
    /**
     * True from a successful crop result until the upload response arrives, so that
     * setupProfileInfo shows the local crop instead of the server image.
     */
    private boolean isAfterCrop = false;
    /**
     * profileUrl and coverUrl are built by setupProfileInfo as base URL plus file name; qrCodeUrl
     * is read once in onCreate.
     */
    String profileUrl = "", coverUrl = "", qrCodeUrl;
    /**
     * Photo ids from upload responses, sent as photo_id; each stays 0 until an upload of its kind
     * succeeds.
     */
    private int imageId,imageCoverId;
    /**
     * Header button whose tag (Edit, Cancel or Save) is the state read by toggleEditMode; its text
     * is kept in step with the tag.
     */
    TextView text_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        if (!isLoggedIn())
            this.finish();

        hideSoftKeyboard();
        hasUnsavedChanges = false;
        edtext_firstName = findViewById(R.id.update_first_name);
        edtext_lastName = findViewById(R.id.update_last_name);
        edtext_phoneCode = findViewById(R.id.update_code);
        // Default calling code, shown until setupProfileInfo fills it from the stored phone number
        // or from the SIM country.
        edtext_phoneCode.setText("+855");
        edtext_phoneNumber = findViewById(R.id.update_number);
        edtext_mail = findViewById(R.id.update_email);
        edtext_dob = findViewById(R.id.update_dob);
        edtext_gender = findViewById(R.id.update_gender);
        edtext_job = findViewById(R.id.update_occupation);
        edtext_address = findViewById(R.id.update_address);
        edtext_password = findViewById(R.id.update_password);
        edtext_password.setText("1234567");
        image_numberArrow = findViewById(R.id.update_number_arrow);
        image_emailArrow = findViewById(R.id.update_email_arrow);
        image_addressArrow = findViewById(R.id.update_address_arrow);
        image_passwordArrow = findViewById(R.id.update_password_arrow);
        mIvQrCode = findViewById(R.id.ueser_qrcode);
        image_cover = findViewById(R.id.profile_cover);
        image_cover.setOnClickListener(this);
        progressbar_uploadProfile = findViewById(R.id.upload_profile_progressbar);

        image_avatar = findViewById(R.id.image_avatar);
        // Fills the views from stored user info before the baseline is captured and before the
        // text watchers are added, so this initial fill neither counts as a change nor triggers
        // afterTextChanged.
        if (getRegisteredInfo() != null)
            try {
                setupProfileInfo(getUserInfo());
            } catch (AppSharedPreferences.NeedLoginException e) {
                e.printStackTrace();
            }
        image_avatar.setOnClickListener(this);

        //init header
        MaterialMenuView materialMenuView = findViewById(R.id.material_menu_view);
        materialMenuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The X icon behaves like the back key, so closing it also goes through the
        // unsaved-changes check in onBackPressed.
        materialMenuView.setState(MaterialMenuDrawable.IconState.X);

        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) materialMenuView.getLayoutParams();
        // Offsets the icon by the status bar height so it sits below the status bar.
        imageLayoutParams.topMargin = getStatusBarHeight();
        materialMenuView.setLayoutParams(imageLayoutParams);

        // Text Value
        captureBaselineText();

        // Click Listener
        edtext_dob.setOnClickListener(this);
        edtext_gender.setOnClickListener(this);
        edtext_mail.setOnClickListener(this);
        edtext_password.setOnClickListener(this);
        edtext_mail.setOnClickListener(this);
        edtext_phoneNumber.setOnClickListener(this);
        edtext_address.setOnClickListener(this);
        image_emailArrow.setOnClickListener(this);
        image_passwordArrow.setOnClickListener(this);
        image_addressArrow.setOnClickListener(this);
        image_numberArrow.setOnClickListener(this);

        // Edit Text
        edtext_job.addTextChangedListener(this);
        // Only these five fields are watched. Phone, email, address and password change on other
        // screens and never mark the form dirty here.
        edtext_lastName.addTextChangedListener(this);
        edtext_firstName.addTextChangedListener(this);
        edtext_gender.addTextChangedListener(this);
        edtext_dob.addTextChangedListener(this);

        // Keeps the original key listener so setFieldsEditable can restore typing on the last name field.
        // A null key listener leaves the text visible but uneditable.
        listener = edtext_lastName.getKeyListener();
        edtext_lastName.setKeyListener(null);

        // The crop target starts as a fixed file; doCrop replaces it before any crop runs.
        String mCurrentPhotoPath = getExternalFilesDir(null).getAbsolutePath();
        mOutputFile = new File(mCurrentPhotoPath, "image_crop_tmp.jpg");


        //init header
        text_save = findViewById(R.id.txtSave);
        // The screen starts in view mode: the tag is Edit, the last name is locked by removing its
        // key listener above, and the photo views are disabled below.
        text_save.setText("Edit");
        text_save.setTag("Edit");
        FrameLayout.LayoutParams imageLayoutParams1 = (FrameLayout.LayoutParams) text_save.getLayoutParams();
        imageLayoutParams1.topMargin = getStatusBarHeight();
        text_save.setLayoutParams(imageLayoutParams1);
        text_save.setOnClickListener(this);


        try {
            TextView uid = findViewById(R.id.uid);
            uid.setText(String.valueOf(getUserInfo().getuId()));
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }

        // Photos can be changed only in edit mode; setFieldsEditable turns these views back on.
        image_avatar.setEnabled(false);
        image_cover.setEnabled(false);
        try {
            qrCodeUrl = getUserInfo().getUserQRCode();
        } catch (AppSharedPreferences.NeedLoginException e) {
            e.printStackTrace();
        }
        // Glide loads the QR image asynchronously into the header view.
        Glide.with(this).load(qrCodeUrl).into(mIvQrCode);

    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. Each field shares a case with its arrow, so both open the same
        // screen. Returning from those screens triggers onRestart, which reloads the profile.
        switch (view.getId()) {
            case R.id.image_avatar:
                // The PPF or PPC kind is stored by showPopupMenu and later decides the crop ratio
                // and the upload call.
                showPopupMenu(view, "PPF");
                break;
            case R.id.profile_cover:
                showPopupMenu(view, "PPC");
                break;
            case R.id.txtSave:
                // Cycles the header button through its tags; see toggleEditMode.
                goToEditMode();
                break;
            case R.id.update_dob:
                showDOBDialog();
                break;
            case R.id.update_gender:
                // The sheet lists English labels and the chosen one is translated before display.
                // saveUpdateProfileInfo maps the translated text back to FML or MAL.
                List<String> genderList = new ArrayList<>();
                genderList.add("Female");
                genderList.add("Male");
                showCountryGenderDialog(genderList);
                break;
            case R.id.update_number_arrow:
            case R.id.update_number:
                Intent in = new Intent(ProfileActivity.this,UpdatePhoneNumberActivity.class);
                // Passes the raw stored phone string, not the formatted field text.
                in.putExtra("number",number);
                startActivity(in);
                break;
            case R.id.update_address_arrow:
            case R.id.update_address:
                startActivity(new Intent(ProfileActivity.this,UpdateAddressActivity.class));
                break;
            case R.id.update_password_arrow:
            case R.id.update_password:
                startActivity(new Intent(ProfileActivity.this,UpdatePasswordActivity.class));
                break;
            case R.id.update_email_arrow:
            case R.id.update_email:
                // Passes the trimmed text currently shown in the email field.
                UpdateEmailActivity.launch(this,edtext_mail.getText().toString().trim());
                break;
            case R.id.ueser_qrcode:
                final Dialog dialog = new Dialog(view.getContext());
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.view_image_dialog_layout);
                final ImageView imageView = (ImageView) dialog.findViewById(R.id.image);

                //Convert to pixel
                float afterDimen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 300, getResources().getDisplayMetrics());
                // 300 dp is converted to pixels: at a density of 2.0 this gives 600, and the image
                // is forced into a 600 by 600 square.
                ViewGroup.LayoutParams param = imageView.getLayoutParams();

                //Fix with equal height
                param.width = (int) afterDimen;
                param.height = (int)  afterDimen;
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                // The dialog is shown only from onResourceReady, so it appears only once the image
                // has loaded.
                Glide.with(view.getContext()).load(qrCodeUrl).into(new SimpleTarget<GlideDrawable>() {
                    @Override public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                        imageView.setImageDrawable(resource);
                        dialog.show();
                    }
                });
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request codes match the ones passed to requestPermissions: 204 from showCamera and 400
        // from selectFile. Only the first result is checked, because each request asks for a
        // single permission.
        switch (requestCode) {
            case 204:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    // Permission request was denied.
                   Toast.makeText(this,"Camera permission was not granted!",Toast.LENGTH_LONG).show();
                }
                break;
            case 400:
                // Request for external storage
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Permission has been granted. Open the gallery.
                    loadFile();
                } else {
                    // Permission request was denied.
                   Toast.makeText(this,"Storage permission wan not granted!",Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Codes 4, 5, 11 and 22 are image sources that hand the image to doCrop. Codes 33 and 44
        // are crop results: 44 uploads the cropped file, and 33 only reports a missing output
        // file.
        switch (requestCode) {

            case 4:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    try {
                        // Copies the picked content into a file and scales it down to fit within
                        // 640 by 480 at quality 90 in WEBP form in the pictures directory, before
                        // cropping.
                        File actualImage = FileUtils.from(this, data.getData());
                        File compressedImage = new Compressor(this)
                                .setMaxWidth(640).setMaxHeight(480).setQuality(90)
                                .setCompressFormat(Bitmap.CompressFormat.WEBP)
                                .setDestinationDirectoryPath(getExternalFilesDir(Environment.DIRECTORY_PICTURES).getAbsolutePath())
                                .compressToFile(actualImage);

                        mImageCaptureUri = Uri.fromFile(compressedImage);
                        doCrop(44);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case 5:
                // The camera was given an output URI, so the URI saved by
                // dispatchTakePictureIntent is used instead of the result intent.
                if (resultCode == RESULT_OK && mImageCaptureUri != null) {
                    doCrop(44);
                }
                break;
            case 11:
                if (resultCode == RESULT_OK && mImageCaptureUri != null) {
                    doCrop(33);
                }
                break;
            case 22:
                if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                    // Uses the returned content URI directly, with no copy or compression.
                    mImageCaptureUri = data.getData();
                    doCrop(44);
                }
                break;
            case 33:
                if (mOutputFile == null) {
                    Toast.makeText(getApplicationContext(), "Fail", Toast.LENGTH_LONG).show();
                }
                break;
            case 44:
                if (resultCode == RESULT_OK && mOutputFile != null) {
                    // Marks the crop as fresh before uploading, so a profile reload in the
                    // meantime keeps showing the local file.
                    isAfterCrop = true;
                    setImageFileToUpload(mOutputFile);
                }
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Not called on first creation, where onCreate reads the stored info instead.
        getUserProfile();

    }

    @Override
    public void onBackPressed() {
        // Resets the header to Edit before the check. The check never clears the flag, so an
        // earlier change still prompts even if the text was later reverted.
        text_save.setText(R.string.text_edit);
        text_save.setTag("Edit");
        checkForUnsavedChanges();
        if (hasUnsavedChanges) {
            // false means that both dialog buttons finish the activity after acting.
            alertSaveDialog(false);
        } else {
            super.onBackPressed();
        }
        // Applied whether or not the activity is finishing.
        overridePendingTransition(R.anim.activity_slide_down, R.anim.activity_slide_down_main);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Runs on every edit of the five watched fields, including setText calls, so a gender pick
        // or a date change also switches the button to Save. The label is never switched back
        // here.
        checkForUnsavedChanges();
        if (hasUnsavedChanges == true) {
            text_save.setText(R.string.text_save);
            text_save.setTag("Save");
        }
    }

    /**
     * Snapshots the trimmed text of the five tracked fields. It is called in onCreate after the
     * initial fill and again after each reload in getUserProfile.
     */
    private void captureBaselineText() {
        dobtext=edtext_dob.getText().toString().trim();
        gendertext=edtext_gender.getText().toString().trim();
        firstnameText=  edtext_firstName.getText().toString().trim();
        lastnameText= edtext_lastName.getText().toString().trim();
        occupationText= edtext_job.getText().toString().trim();
    }


    /**
     * Stores the photo kind for the whole pick, crop and upload chain. NoSuchMethodError is caught
     * because selectFile and showCamera call runtime-permission methods from API 23. On older
     * platforms those methods are missing, so the direct gallery or camera path runs instead.
     */
    private void showPopupMenu(View view, final String photoType) {
        this.photoType = photoType;
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.photo_options_menu);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.gallery:
                        try {
                            selectFile();
                        } catch (NoSuchMethodError exception) {
                            loadFile();
                        }
                        break;
                    case R.id.takephoto:
                        try {
                            showCamera();
                        } catch (NoSuchMethodError exception) {
                            openCamera();
                        }
                        break;
                }
                return false;
            }
        });
        popupMenu.show();
    }
    /**
     * Reuses the country sheet layout and adapter for any list. Only String items are applied;
     * other items just close the sheet. Setting the gender text fires afterTextChanged, which can
     * mark the form dirty.
     */
    public void showCountryGenderDialog(final List<?> itemList) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        View sheetView = getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
        TextView title = (TextView) sheetView.findViewById(R.id.title);
        title.setText("Gender");
        RecyclerView recyclerview_country = (RecyclerView) sheetView.findViewById(R.id.lvCountryZ);
        recyclerview_country.setHasFixedSize(true);
        recyclerview_country.setLayoutManager(new LinearLayoutManager(this));
        CountryListViewAdapter adapter = new CountryListViewAdapter(this, itemList);
        recyclerview_country.setAdapter(adapter);
        adapter.setOnItemClickListener(new CountryListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                if (itemList.get(position) instanceof String)
                    edtext_gender.setText(LanguageHelper.translateWords(ProfileActivity.this, (String) itemList.get(position)));
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }

    public void showDOBDialog() {
        // The picker fragment is given the date field itself.
        DialogFragment newFragment = DatePickerDialogFragment.newInstance(edtext_dob);
        newFragment.show(getFragmentManager(), "show date picker dialog");
        // Clears the pending-change flag unless an uploaded photo is pending. The next text change
        // recomputes it from all fields against the baseline.
        if (fileName == null && coverFileName == null)
            hasUnsavedChanges = false;
    }
    /**
     * The toggle's return value decides whether the fields are unlocked or locked.
     */
    private void goToEditMode() {
        setFieldsEditable(toggleEditMode());
    }


    /**
     * Tag Cancel returns to view mode and returns false. Any other tag enters edit mode and
     * returns true, and tag Save first sends the update, whose success finishes the activity. For
     * example, the first tap goes from Edit to Cancel and the second from Cancel to Edit; after a
     * change, Save sends the request and the button shows Cancel.
     */
    private boolean toggleEditMode() {
        boolean isEditMode = false;
        String tagCheck = text_save.getTag().toString();
        if (tagCheck.equalsIgnoreCase("Cancel")) {
            text_save.setText("Edit");
            text_save.setTag("Edit");
            // Only the first name has its focus removed here; setFieldsEditable handles the other
            // fields.
            edtext_firstName.setFocusable(false);
        } else {
            if (tagCheck.equalsIgnoreCase("save")) {
                saveUpdateProfileInfo();
            }
            edtext_firstName.requestFocus();
            text_save.setText("Cancel");
            text_save.setTag("Cancel");
            isEditMode = true;
        }
        return isEditMode;
    }

    /**
     * Locks or unlocks fields in two ways. First name, last name and job use focusability, and the
     * last name also swaps its key listener. Phone, password, email, date, gender and address use
     * setEnabled, so their click handlers stop as well. The photo views and arrow icons follow the
     * same flag.
     */
    private void setFieldsEditable(boolean isEditable) {
        edtext_firstName.setFocusableInTouchMode(isEditable);
        edtext_lastName.setFocusable(isEditable);
        edtext_lastName.setFocusableInTouchMode(isEditable);
        edtext_lastName.setKeyListener(isEditable ? listener : null);

        if (!isEditable){
            // Hides the keyboard when leaving edit mode. It is skipped when nothing holds focus,
            // because a window token is needed.
            InputMethodManager imm =  (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            View currentFocus = getCurrentFocus();
            if (currentFocus != null) {
                imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
            }
        }

        edtext_phoneNumber.setEnabled(isEditable);
        edtext_password.setEnabled(isEditable);
        edtext_mail.setEnabled(isEditable);
        edtext_dob.setEnabled(isEditable);
        edtext_gender.setEnabled(isEditable);
        edtext_job.setFocusable(isEditable);
        edtext_job.setFocusableInTouchMode(isEditable);
        edtext_address.setEnabled(isEditable);
        image_avatar.setEnabled(isEditable);
        image_cover.setEnabled(isEditable);
        int visible = isEditable == true ? View.VISIBLE : View.GONE;
        image_numberArrow.setVisibility(visible);
        image_addressArrow.setVisibility(visible);
        image_emailArrow.setVisibility(visible);
        image_passwordArrow.setVisibility(visible);
    }

    /**
     * Uses API 23 permission methods. On older platforms the resulting NoSuchMethodError is caught
     * in showPopupMenu, which then calls loadFile directly.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void selectFile() {
        // Check if the storage permission has been granted
        if (checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadFile();
        } else {
            // Permission is missing and must be requested.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // The rationale toast is shown together with the permission request, not instead
                // of it.
                Toast.makeText(this,"Storage permission is needed to access file.", Toast.LENGTH_LONG).show();
            }
            // Request the permission. The result will be received in onRequestPermissionResult().
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, 400);
        }
    }

    /**
     * Same pattern as selectFile, for the camera, with request code 204.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void showCamera() {
        // Check if the Camera permission has been granted
        if (checkSelfPermission(android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        } else {
            // Permission is missing and must be requested.
            if (shouldShowRequestPermissionRationale(android.Manifest.permission.CAMERA)) {
                Toast.makeText(this,"Camera permission is needed to open camera.", Toast.LENGTH_LONG).show();
            }
            // Request the permission. The result will be received in onRequestPermissionResult().
            requestPermissions(new String[]{android.Manifest.permission.CAMERA}, 204);
        }
    }

    /**
     * Only ever sets hasUnsavedChanges to true, never back to false. It compares trimmed field text
     * against the baseline captured by captureBaselineText. Phone, email, address and password are not
     * compared, because they are edited on other screens.
     */
    private void checkForUnsavedChanges() {
        if (!dobtext.equals(edtext_dob.getText().toString().trim()))
            hasUnsavedChanges = true;

        if(!gendertext.equals(edtext_gender.getText().toString().trim()))
            hasUnsavedChanges = true;

        if (!firstnameText.equals(edtext_firstName.getText().toString().trim()))
            hasUnsavedChanges = true;

        if (!lastnameText.equals(edtext_lastName.getText().toString().trim()))
            hasUnsavedChanges = true;

        // Comparison is on trimmed text: a baseline of "Engineer" against a field holding "
        // Engineer " counts as unchanged.
        if (!occupationText.equals(edtext_job.getText().toString().trim()))
            hasUnsavedChanges = true;
    }


    /**
     * isSaveOrClose true keeps the activity open after either button; false, as passed by
     * onBackPressed, finishes it. The dialog is not cancelable, so one of the two buttons must be
     * chosen.
     */
    private void alertSaveDialog(final boolean isSaveOrClose) {
        CustomAlertDialog alertDialogBuilder = new CustomAlertDialog(this);
        alertDialogBuilder.setMessage(R.string.save_dialog);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // The request is asynchronous, so finish() runs before its response arrives.
                // clearVariable clears the photo fields only after their values were already
                // copied into the request.
                saveUpdateProfileInfo();
                if (isSaveOrClose) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                }
                hasUnsavedChanges = false;
                clearVariable();
            }
        });
        alertDialogBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                if (isSaveOrClose) {
                    dialog.dismiss();
                } else {
                    dialog.dismiss();
                    finish();
                }
                clearVariable();
            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
        // The message view is styled after show(), because the dialog's views exist only once it
        // has been shown.
        TextView dialogMessage = alertDialog.findViewById(android.R.id.message);
        dialogMessage.setTextSize(15);
        dialogMessage.setGravity(Gravity.CENTER_HORIZONTAL);
    }

    /**
     * Sends the editable fields and both photo references in one request. On success it shows a
     * toast and finishes the activity; on failure it shows a toast and keeps the activity open.
     */
    private void saveUpdateProfileInfo() {
        String lastname = edtext_lastName.getText().toString().trim();
        String gender=edtext_gender.getText().toString();
        String sex_cd="";
        if(gender!=null){
            // Gender is matched against the translated labels, ignoring case, and any other text
            // sends an empty code. For example, a displayed "Male" in English gives MAL.
            if(gender.equalsIgnoreCase(LanguageHelper.translateWords(this,"female")))
                sex_cd="FML";
            else if(gender.equalsIgnoreCase(LanguageHelper.translateWords(this,"male")))
                sex_cd="MAL";

        }

        try {
            // Two photo entries are always sent, avatar first and cover second. With org.json,
            // putting a null value removes the key, so a photo not uploaded this session has no
            // file_name, and its photo_id is still 0 unless an earlier upload set it.
            JSONArray Json_UserPhoto = new JSONArray();
            JSONObject jobj_UserPhoto1 = new JSONObject();
            jobj_UserPhoto1.put("photo_id", imageId);
            jobj_UserPhoto1.put("file_name", fileName);
            jobj_UserPhoto1.put("photo_type_cd", photoTypeCd);
            Json_UserPhoto.put(jobj_UserPhoto1);
            JSONObject jobj_UserPhoto2 = new JSONObject();
            jobj_UserPhoto2.put("photo_id", imageCoverId);
            jobj_UserPhoto2.put("file_name", coverFileName);
            jobj_UserPhoto2.put("photo_type_cd", coverPhotoTypeCd);
            Json_UserPhoto.put(jobj_UserPhoto2);

            UpdateUserProfileInfoRequester request = new UpdateUserProfileInfoRequester(this);
            request.setDateOfBirth(edtext_dob.getText().toString().trim());
            request.setCurrentJob(edtext_job.getText().toString().trim());

            // An empty last name is left out of the request rather than sent as empty text.
            if(!lastname.isEmpty())
                request.setLastName(lastname);

            request.setUserPhoto(Json_UserPhoto);
            request.setUserId(getTesjorUserId());
            request.setSexCd(sex_cd);
            request.setFirstName(edtext_firstName.getText().toString().trim());
            request.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    try {
                        Toast.makeText(ProfileActivity.this," Error updating profile",Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            request.execute(new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    Toast.makeText(ProfileActivity.this," Successfully updated!",Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Opens the system picker on external images; the result arrives as request code 4.
     */
    private void loadFile() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, 4);
    }

    /**
     * The camera result arrives as request code 5.
     */
    private void openCamera() {
        dispatchTakePictureIntent(5);
    }

    /**
     * Creates an empty temp file named from a yyyyMMdd_HHmmss time stamp in the app's pictures
     * directory and passes its FileProvider URI to the camera as output. The URI is also kept in
     * mImageCaptureUri, because onActivityResult crops from it. The authority string must match
     * the provider declared for the app. If the file can't be created, no camera is launched.
     */
    private void dispatchTakePictureIntent(int requestCode) {
        Intent intentTakePhoto;
        intentTakePhoto = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + ".jpg";
        // Create the File where the photo should go
        File f;
        try {
            f = File.createTempFile("IMG_" + timeStamp, ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            mImageCaptureUri = FileProvider.getUriForFile(this, "com.dorlevex.tesjorapp.provider", f);
            intentTakePhoto.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            intentTakePhoto.putExtra("listPhotoName", imageFileName);
            startActivityForResult(intentTakePhoto, requestCode);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Crops mImageCaptureUri into a new temp file and returns with the given request code. Avatars
     * (PPF) use a 1:1 ratio and every other kind uses 16:9. Read and write grants are added
     * because the handler reads the source and writes the output.
     */
    private void doCrop(int requestCode) {
        try {
            mOutputFile =File.createTempFile("crop_" + Calendar.getInstance().getTimeInMillis() + "_", ".jpg", getExternalFilesDir(Environment.DIRECTORY_PICTURES));
            Uri mImageCropUri = FileProvider.getUriForFile(this, "com.dorlevex.tesjorapp.provider", mOutputFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(mImageCaptureUri, "image/*");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            intent.putExtra("scale", true);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCropUri);

            if (photoType.equals("PPF")) {
                //Sets the aspect ratio to 1/1.
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);

            } else {
                //Sets the aspect ratio to 16/9.
                intent.putExtra("aspectX", 16);
                intent.putExtra("aspectY", 9);
            }

            // Grant every crop handler temporary access to the output file
            List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(intent, 0);
            for (int i = 0; i < resInfoList.size(); i++) {
                if (resInfoList.get(i) != null) {
                    String packageName = resInfoList.get(i).activityInfo.packageName;
                    // We prefer Google Photos crop popup
                    if ("com.google.android.apps.photos".equals(packageName)) {
                        // Setting the component makes the intent explicit for that handler; grants
                        // still go to every handler in the list.
                        intent.setComponent(new ComponentName(packageName, resInfoList.get(i).activityInfo.name));
                    }
                    grantUriPermission(packageName, mImageCropUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                }
            }
            startActivityForResult(intent, requestCode);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Resets the photo kind and file references after the save dialog, so a later save does not
     * resend them; photoTypeCd and both ids are kept. photoType becomes null, so the next photo
     * must start again from showPopupMenu.
     */
    private void clearVariable() {
        photoType = null;
        fileName = null;
        coverFileName = null;
        coverPhotoTypeCd = null;
    }

    /**
     * Runs on onRestart, so returning from the phone, email, address or password screens reloads
     * the profile. The result is saved to preferences, then the fields and the change baseline are
     * refreshed in that order, and unsaved edits to the tracked fields are put back.
     */
    private void getUserProfile(){
        GetUserProfile request=new GetUserProfile(this);
        request.setUserId(getTesjorUserId());
        request.setOnErrorListener(new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(ProfileActivity.this, "Cannot get profile", Toast.LENGTH_SHORT).show();

                try {
                    // networkResponse is null when no HTTP response arrived; the catch covers that
                    // case as well as any decoding failure.
                    Log.e(getClass().getSimpleName(),"error>> "+new String(volleyError.networkResponse.data));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute(new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // The response body is parsed into the same model used at login.
                LoginModel data = mGson.fromJson(jsonObject.toString(), LoginModel.class);
                saveNewUserResponse(data);
                // Field text is saved before setupProfileInfo overwrites it and is written back
                // after the new baseline is taken. The restored edits therefore differ from the
                // baseline and still count as changes.
                boolean keepEdits = hasUnsavedChanges;
                String first = edtext_firstName.getText().toString(), last = edtext_lastName.getText().toString();
                String dob = edtext_dob.getText().toString(), gender = edtext_gender.getText().toString(), job = edtext_job.getText().toString();
                setupProfileInfo(data);
                captureBaselineText();
                if (keepEdits) {
                    edtext_firstName.setText(first);
                    edtext_lastName.setText(last);
                    edtext_dob.setText(dob);
                    edtext_gender.setText(gender);
                    edtext_job.setText(job);
                }
            }
        });
    }

    /**
     * Upload responses hold only references: the id, file name and type code are stored and sent
     * by the next saveUpdateProfileInfo. A photo kind other than PPF or PPC does nothing.
     */
    private void setImageFileToUpload(File file) {
        if (photoType.equals("PPF")) {
            progressbar_uploadProfile.setVisibility(View.VISIBLE);
            // Shows the local crop at once, as a circle, while the upload runs.
            Glide.with(this).load(file).transform(new CircleTransformation(this)).into(image_avatar);
            MultipartEntityRequest multi = MultipartEntityRequest.with(this).setFile(file);
            multi.setOnErrorListener(new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    try {
                        // On failure the avatar falls back to the medium-size server image, or to
                        // the default icon if that image also fails.
                        Glide.with(ProfileActivity.this).load(ImageSizeSML.toMediumSize(profileUrl)).error(R.drawable.ic_default_profile).transform(new CircleTransformation(ProfileActivity.this)).into(image_avatar);
                        Toast.makeText(ProfileActivity.this, "error uploading", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    progressbar_uploadProfile.setVisibility(View.GONE);
                }
            });
            multi.uploadAsProfile(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        // getInt and getString throw JSONException at the first missing key, so
                        // later fields and the button keep their earlier state.
                        imageId=jobj.getInt("id");
                        fileName=jobj.getString("file_name");
                        photoTypeCd=jobj.getString("photo_type_cd");
                        hasUnsavedChanges = true;
                        isAfterCrop = false;
                        text_save.setText("Save");
                        text_save.setTag("Save");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressbar_uploadProfile.setVisibility(View.GONE);
                }
            });
        } else if (photoType.equals("PPC")) {
            MultipartEntityRequest multi = MultipartEntityRequest.with(this).setFile(file);
            multi.uploadAsCover(new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jobj = new JSONObject(response);
                        imageCoverId=jobj.getInt("id");
                        coverFileName=jobj.getString("file_name");
                        String urlHead=jobj.getString("url");
                        coverPhotoTypeCd=jobj.getString("photo_type_cd");

                        //set cover image
                        String coverPath ="";
                        // The preview URL is the returned base plus the file name: a base of "B/"
                        // with a file of "c.jpg" gives "B/c.jpg".
                        coverPath = urlHead + coverFileName;

                        if (coverFileName != null) {
                            Glide.with(getApplicationContext())
                                    .load(coverPath)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(image_cover);
                        } else {
                            Glide.with(getApplicationContext())
                                    .load(R.drawable.bg_blur_cover)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .into(image_cover);
                        }
                        hasUnsavedChanges = true;
                        isAfterCrop = false;
                        text_save.setText("Save");
                        text_save.setTag("Save");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    progressbar_uploadProfile.setVisibility(View.GONE);
                }
            });

        }
    }

    /**
     * Writes a login-shaped model into the views. Any exception, such as from a null profile or
     * photo list, is caught: views already filled keep their values, and the phone number is then
     * shown raw if it contains a hyphen.
     */
    private void setupProfileInfo(LoginModel resObj) {
        try {
            // get profile info
            ProfileModel userProfile = resObj.getProfile();
            String capitalName =userProfile.getStateName();
            String countryName = userProfile.getCountryName();
            String cityName =userProfile.getCityName();
            String streetName = userProfile.getStreetAddress();
            // get photos
            List<PhotosModel> photolst = resObj.getPhotos();
            // Cleared here so a response without an avatar does not reuse the previous URL.
            profileUrl = null;
            // Later photos of the same type overwrite earlier ones.
            for (int i = 0; i < photolst.size(); i++) {
                String photoTypeCd =photolst.get(i).getPhotoTypeCd();
                String description = photolst.get(i).getDescription();

                if (photoTypeCd.equals("PPF")) {
                    profileUrl = photolst.get(i).getUrl() + photolst.get(i).getFileName();
                    // For a social-login photo, the file name alone is used as the URL.
                    if (description != null && !description.isEmpty() && description.equals("social-login")) {
                        profileUrl =photolst.get(i).getFileName();
                    }
                }else if (photoTypeCd.equals("PPC")) {
                    coverUrl=photolst.get(i).getUrl() + photolst.get(i).getFileName();
                }
            }

            // setup user info
            edtext_mail.setText(resObj.getEmail());
            edtext_firstName.setText(userProfile.getFirstName());

            String lastname = userProfile.getLastName();
            // Empty text and the literal string "null" are treated as absent and leave the field
            // unchanged.
            if (lastname != null && !lastname.equals("") && !lastname.equals("null"))
                edtext_lastName.setText(lastname);

            String birthday =userProfile.getDateOfBirth();
            if (birthday != null && !birthday.isEmpty() && !birthday.equals("") && !birthday.equals("null")) {
                // Keeps the part before "T", so "YYYY-MM-DDThh:mm:ss" shows as "YYYY-MM-DD"; a
                // value without a T is shown whole.
                String[] splited =birthday.split("T");
                edtext_dob.setText(splited[0]);
            }


            String sexCode = userProfile.getSexCd();
            if (sexCode != null && !sexCode.equals("") && !sexCode.equals("null")) {
                // FML shows Female; any other non-empty code shows Male.
                if (sexCode.equals("FML")) {
                    edtext_gender.setText(LanguageHelper.translateWords(this,"Female"));
                } else {
                    edtext_gender.setText(LanguageHelper.translateWords(this,"Male"));
                }
            }

            String job = userProfile.getCurrentJob();
            if (job != null && !job.equals("") && !job.equals("null"))
                edtext_job.setText(job);

            // The address is shown only when all four parts are present, in the order street,
            // city, state, country.
            if (streetName != null && countryName != null && capitalName != null && cityName != null && !streetName.equals("")
                    && !countryName.equals("") && !capitalName.equals("") && !cityName.equals("")
                    && !streetName.equals("null") && !countryName.equals("null")&& !capitalName.equals("null")
                    && !cityName.equals("null"))
                edtext_address.setText(streetName + ", " + cityName + ", " + capitalName + ", " + countryName);

            // setup images
            if (profileUrl != null) {
                // A just-cropped avatar is shown from the local file, so a reload during the
                // upload keeps the new crop on screen.
                if (isAfterCrop && mOutputFile != null && photoType.equals("PPF")) {
                    Glide.with(this).load(mOutputFile).transform(new CircleTransformation(this)).into(image_avatar);
                } else {
                    Glide.with(this).load(ImageSizeSML.toMediumSize(profileUrl)).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile).transform(new CircleTransformation(this)).into(image_avatar);
                }
            }
            if (coverUrl== null || coverUrl.equals("") || coverUrl.equals("null")) {
                Glide.with(this)
                        .load(R.drawable.bg_blur_cover)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(image_cover);
            } else {
                Glide.with(this).load( coverUrl).into(image_cover);
                // For a just-cropped cover, a blurred bitmap of the local crop is set on the cover
                // view after the server image request.
                if (isAfterCrop && mOutputFile != null && photoType.equals("PPC")) {
                    Bitmap myBitmap = BitmapFactory.decodeFile(mOutputFile.getPath());
                    image_cover.setImageBitmap(BlurBuilder.blurAfterCrop(this, myBitmap));
                }
            }

            String phone_number =resObj.getPhoneNumber();
            this.number=phone_number;
            if (phone_number != null) {
                if (phone_number.isEmpty() || phone_number.equals("null")) {
                    // With no stored number, the calling code comes from the SIM card's country.
                    edtext_phoneCode.setText("+" + RealmHelper.with(this).getCountryByAlpha2Code(Utils.getCountryCodeFromSimCard(this)).getCallingCodes());
                } else {
                    // Splits on the first hyphen only: "12-345-678" gives the code "+12" and the
                    // number "345-678", formatted for the country found by that calling code.
                    // Without a hyphen, reading splited[1] throws and the catch below takes over.
                    String[] splited = phone_number.split("-", 2);
                    String zipcode = "+" + splited[0];
                    edtext_phoneCode.setText(zipcode);
                    edtext_phoneNumber.setText(PhoneNumberUtils.formatNumber(splited[1], RealmHelper.with(this).getCountriesByCallingCode(splited[0]).getAlpha2Code()));
                }
            }
            // Cleared so the next call does not reuse a cover URL when the response lacks that
            // photo type, since the loop above only assigns when a match is found.
            coverUrl=null;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback shows the number part unformatted, and only when a hyphen is present.
            if(resObj.getPhoneNumber()!=null && resObj.getPhoneNumber().contains("-")){
                edtext_phoneNumber.setText(resObj.getPhoneNumber().split("-",2)[1]);
            }
        }
    }


    /**
     * Wraps the model in a UserResponse and stores it in shared preferences, so the stored profile
     * matches the one just fetched.
     */
    private void saveNewUserResponse(LoginModel result) {
        UserResponse response = new UserResponse();
        response.setLoginModel(result);
        AppSharedPreferences.getConstant(this).setAppSharedUserResponse(response);
    }

}
