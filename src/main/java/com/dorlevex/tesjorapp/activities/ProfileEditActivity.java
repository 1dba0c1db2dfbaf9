/*
 * Shows the logged-in user's stored profile in a form of editable fields. onCreate checks the
 * login state, then gets the user model from getUserInfo, which can throw
 * AppSharedPreferences.NeedLoginException. initControl then looks up and wires the views, and
 * initData copies the photos, email, names, birth date and gender into them. The activity
 * registers itself as the click listener and text watcher of its fields. initControl must run
 * before initData because initData writes into the fields that initControl assigns.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.bumptech.glide.Glide;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.User.LoginModel;
import com.dorlevex.tesjorapp.fragment.model.User.PhotosModel;
import com.dorlevex.tesjorapp.utils.AppSharedPreferences;
import com.dorlevex.tesjorapp.utils.ImageSizeSML;
import com.dorlevex.tesjorapp.utils.LanguageHelper;
import com.dorlevex.tesjorapp.views.CircleTransformation;

import java.util.List;

public class ProfileEditActivity extends BaseActivity implements View.OnClickListener,TextWatcher {

    /**
     * Null when the user is not logged in or getUserInfo threw; onCreate only calls initData when
     * this is set.
     */
    private LoginModel mLoginModel;

    private EditText edText_mail,edText_dob,edText_gender,edtText_firstName,edText_lastName;
    private ImageView iv_avatar,iv_cover;

    public ProfileEditActivity() {

    }

    /**
     * Passes no extras; everything shown comes from the stored user model.
     */
    public static void launch(Context context) {
        Intent mIntent = new Intent(context, ProfileEditActivity.class);
        context.startActivity(mIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);

        // finish() does not end onCreate, so initControl below still runs with mLoginModel left
        // null.
        if(!isLoggedIn())
        {
            finish();
        }
        else{
            try {
                mLoginModel = getUserInfo();
            } catch (AppSharedPreferences.NeedLoginException e) {
                // The model stays null here, so the layout is wired but no user data is filled in.
                e.printStackTrace();
            }
        }

        initControl();

        if (mLoginModel != null) {
            initData();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    /**
     * Phone, job, address and the arrow icons are held only as locals and get a click listener. Of
     * the fields, only first name, last name, gender and birth date also get a text watcher.
     */
    private void initControl() {

        edtText_firstName = (EditText)findViewById(R.id.update_first_name);
        edText_lastName = (EditText)findViewById(R.id.update_last_name);
        EditText edText_phoneCode = (EditText)findViewById(R.id.update_code);
        EditText edText_phoneNumber= (EditText)findViewById(R.id.update_number);
        edText_mail = (EditText)findViewById(R.id.update_email);
        edText_dob = (EditText)findViewById(R.id.update_dob);
        edText_gender = (EditText)findViewById(R.id.update_gender);
        EditText edText_job = (EditText)findViewById(R.id.update_occupation);
        EditText edText_address = (EditText)findViewById(R.id.update_address);

        ImageView iv_numberArrow = (ImageView)findViewById(R.id.update_number_arrow);
        ImageView iv_emailArrow = (ImageView)findViewById(R.id.update_email_arrow);
        ImageView iv_addressArrow= (ImageView)findViewById(R.id.update_address_arrow);
        ImageView iv_passwordArrow = (ImageView)findViewById(R.id.update_password_arrow);

        iv_cover = (ImageView)findViewById(R.id.profile_cover);

        edtText_firstName.setOnClickListener(this);
        edText_lastName.setOnClickListener(this);
        edText_phoneCode.setOnClickListener(this);
        edText_phoneNumber.setOnClickListener(this);
        edText_mail.setOnClickListener(this);
        edText_dob.setOnClickListener(this);
        edText_gender.setOnClickListener(this);
        edText_job.setOnClickListener(this);
        edText_address.setOnClickListener(this);
        iv_numberArrow.setOnClickListener(this);
        iv_emailArrow.setOnClickListener(this);
        iv_addressArrow.setOnClickListener(this);
        iv_passwordArrow.setOnClickListener(this);

        edtText_firstName.addTextChangedListener(this);
        edText_lastName.addTextChangedListener(this);
        edText_gender.addTextChangedListener(this);
        edText_dob.addTextChangedListener(this);

        MaterialMenuView menuView = (MaterialMenuView) findViewById(R.id.material_menu_view);
        menuView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The menu view shows its X state, and a click on it goes back through onBackPressed.
        menuView.setState(MaterialMenuDrawable.IconState.X);
        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) menuView.getLayoutParams();
        // The status bar height is added as top margin so the icon sits below the status bar; the
        // cast requires a FrameLayout parent, or it throws ClassCastException.
        params2.topMargin = getStatusBarHeight();
        menuView.setLayoutParams(params2);

        TextView text_save = (TextView) findViewById(R.id.txtSave);
        text_save.setText(getString(R.string.text_edit));
        // The tag records the button's current mode alongside its label.
        text_save.setTag("Edit");
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) text_save.getLayoutParams();
        params.topMargin = getStatusBarHeight();
        text_save.setLayoutParams(params);

        text_save.setOnClickListener(this);

        iv_avatar = (ImageView) findViewById(R.id.image_avatar);
        iv_avatar.setOnClickListener(this);
        iv_cover.setOnClickListener(this);

        // Disabled views do not call their click listener, so avatar and cover clicks have no
        // effect until these are enabled again.
        iv_avatar.setEnabled(false);
        iv_cover.setEnabled(false);


    }

    /**
     * Needs a non-null photo list and a non-null type code on each photo. If several photos share
     * a type, the last one in the list wins, because each match overwrites the URL.
     */
    private void initData() {
        String profileUrl = null, coverUrl = null;
        String type, baseUrl, fileName, description;

        List<PhotosModel> photosList = mLoginModel.getPhotos();

        for (int i = 0; i < photosList.size(); i++) {

            type = photosList.get(i).getPhotoTypeCd();
            description = photosList.get(i).getDescription();

            if (type.equals("PPF"))
            {
                baseUrl = photosList.get(i).getUrl();
                fileName = photosList.get(i).getFileName();
                // The address is base URL plus file name, so "/img/" and "a.jpg" give
                // "/img/a.jpg".
                profileUrl = baseUrl + fileName;
                // social-login photos use the file name as the complete address
                if(description!=null && !description.isEmpty() && description.equals("social-login")){
                    profileUrl = photosList.get(i).getFileName();
                }
            }
            else if (type.equals("PPC"))
            {
                baseUrl = photosList.get(i).getUrl();
                fileName = photosList.get(i).getFileName();
                coverUrl = baseUrl + fileName;
            }

        }


        // A null URL means no PPF photo was found, and the avatar keeps what the layout shows.
        // Otherwise the medium-size URL is loaded, with the default profile drawable as
        // placeholder and error image, and cropped to a circle.
        if(profileUrl!=null)
            Glide.with(this).load(ImageSizeSML.toMediumSize(profileUrl)).placeholder(R.drawable.ic_default_profile).error(R.drawable.ic_default_profile)
                    .transform(new CircleTransformation(this)).into(iv_avatar);

        // The cover is loaded with no placeholder or error image.
        if(coverUrl!=null)
            Glide.with(this).load(ImageSizeSML.toMediumSize(coverUrl)).into(iv_cover);


        edText_mail.setText(mLoginModel.getEmail());

        // The first name is trimmed without a null check, so a null first name throws here; the
        // last name below is checked first.
        edtText_firstName.setText(mLoginModel.getProfile().getFirstName().trim());

        String lastName = mLoginModel.getProfile().getLastName();
        // Empty values and the literal text "null" are both treated as missing.
        if (lastName != null && lastName.equals("") == false && lastName.equals("null") == false)
            edText_lastName.setText(lastName.trim());


        String dob = mLoginModel.getProfile().getDateOfBirth();
        if (dob != null && dob.isEmpty() == false && dob.equals("") == false && dob.equals("null") == false) {
            // Only the text before the first "T" is shown, which drops any time part; a value
            // without "T" is kept whole.
            String date[] = dob.split("T");
            edText_dob.setText(date[0].trim());
        }

        String gender = mLoginModel.getProfile().getSexCd();
        if (gender != null && gender.equals("") == false && gender.equals("null") == false){

            // "FML" shows the translated word "Female", and every other non-empty code shows
            // "Male".
            if (gender.equals("FML"))
                gender = LanguageHelper.translateWords(this,"Female");
            else
                gender = LanguageHelper.translateWords(this,"Male");

            edText_gender.setText(gender);
        }
    }
}
