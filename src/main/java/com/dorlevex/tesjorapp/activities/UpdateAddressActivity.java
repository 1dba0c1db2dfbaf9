/*
 * Lets the user pick a country, then a province, then a district from server-supplied lists, and
 * submit them with a street address. Tapping a field or its surrounding layout fires a requester.
 * Its JSON reply is mapped through mGson to model objects and shown in a bottom sheet by
 * showDialog. Picking an item stores its id and code in this activity's fields. The picks must
 * follow that order, because the province request needs country_id and the district request needs
 * both ids. Done checks the stored codes, the district id and the address, then sends the update,
 * which closes the screen on success.
 */
package com.dorlevex.tesjorapp.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.balysv.materialmenu.MaterialMenuDrawable;
import com.balysv.materialmenu.MaterialMenuView;
import com.dorlevex.tesjorapp.R;
import com.dorlevex.tesjorapp.fragment.model.restaurant.RestaurantAboutModel;
import com.dorlevex.tesjorapp.model.requesters.GetCityRequester;
import com.dorlevex.tesjorapp.model.requesters.GetCountriesRequester;
import com.dorlevex.tesjorapp.model.requesters.GetStateRequester;
import com.dorlevex.tesjorapp.model.requesters.UpdateAddressRequest;
import com.dorlevex.tesjorapp.recyclerviews.adapter.listview.CountryListViewAdapter;
import com.dorlevex.tesjorapp.utils.TesjorAlertDialog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends UpdatePasswordActivity to reuse its onError and onSuccess listeners and its slide
 * transitions. The success listener closes this screen through onBackPressed.
 */
public class UpdateAddressActivity extends UpdatePasswordActivity implements View.OnClickListener{

    /**
     * Captured at construction, so it is simply this activity; it is the Context for requesters,
     * dialogs and the list adapter.
     */
    private Context mContext = this;

    // -1 means no district has been selected yet
    private int cityId = -1;
    /**
     * Server ids of the chosen country and province, written by the item click in showDialog and
     * sent with the province and district requests; both stay 0 until a pick is made.
     */
    private int country_id;
    private int state_id;

    /**
     * Codes of the chosen province and country; an empty string means nothing was picked, which is
     * what Done tests before submitting.
     */
    private String stateCode = "";
    private String countryCode = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent's onCreate inflates the password layout and wires its button first; the
        // setContentView below replaces that layout, so every view looked up afterwards comes from
        // activity_update_address.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_address);
        MaterialMenuView material_menu_view = (MaterialMenuView) findViewById(R.id.material_menu_view);
        material_menu_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        material_menu_view.setState(MaterialMenuDrawable.IconState.ARROW);

        ((TextView)findViewById(R.id.toolbar_title)).setText(getString(R.string.addresss));

        // Both the row layout and the field itself are registered, so a tap on either opens the
        // same picker in onClick.
        findViewById(R.id.countrylayout).setOnClickListener(this);
        findViewById(R.id.country).setOnClickListener(this);

        findViewById(R.id.capitallayout).setOnClickListener(this);
        findViewById(R.id.capital).setOnClickListener(this);

        findViewById(R.id.citylayout).setOnClickListener(this);
        findViewById(R.id.city).setOnClickListener(this);

        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capital:
            case R.id.capitallayout: {
                // The province list is fetched only once a country name is shown; this check reads
                // the text field, not country_id.
                String input_country = ((EditText)findViewById(R.id.country)).getText().toString().trim();

                if (input_country.isEmpty()) {
                    TesjorAlertDialog.with(mContext,"Please choose your country first.").setButtonOk().showDialog();
                } else {

                    GetStateRequester requester = new GetStateRequester(mContext);
                    requester.setCountryId(country_id);
                    requester.setOnErrorListener(onError);
                    requester.execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                JSONArray array = response.getJSONArray("states");
                                List<RestaurantAboutModel.State> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i ++) {
                                    // Each array element is turned back into a string and mapped
                                    // by mGson onto a State, so its keys must match that model's
                                    // fields.
                                    RestaurantAboutModel.State st = mGson.fromJson(array.getJSONObject(i).toString(), RestaurantAboutModel.State.class);

                                    list.add(st);
                                }

                                // Unlike the country picker, this opens the sheet even when the
                                // array is empty.
                                showDialog(list,"Capital/Province");
                            } catch (JSONException e) {
                                // A missing or non-array "states" key lands here: the error is
                                // only logged and no sheet appears.
                                e.printStackTrace();
                            }
                        }
                    });
                    ((EditText)findViewById(R.id.city)).setText("");
                    // Cleared on every province tap, before the reply arrives, so Done refuses to
                    // submit until a district from the new province is chosen.
                    cityId = -1;
                }
            }
            break;
            case R.id.city:
            case R.id.citylayout: {
                // Districts need a province; this gate reads the capital field's text, and the
                // request then sends the stored country_id and state_id.
                String input_capital = ((EditText)findViewById(R.id.capital)).getText().toString().trim();

                if (input_capital.isEmpty()) {
                    TesjorAlertDialog.with(mContext,"Please choose your country/capital first.").setButtonOk().showDialog();
                } else {

                    GetCityRequester fn = new GetCityRequester(this);
                    fn.setCountryId(country_id);
                    fn.setStateId(state_id);
                    fn.execute(new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // The reply key read here is "citys"; if it is absent the
                                // exception is only logged and no sheet appears.
                                JSONArray array = response.getJSONArray("citys");
                                List<RestaurantAboutModel.City> list = new ArrayList<>();
                                for (int i = 0; i < array.length(); i ++) {
                                    RestaurantAboutModel.City ct = mGson.fromJson(array.getJSONObject(i).toString(), RestaurantAboutModel.City.class);

                                    list.add(ct);
                                }

                                showDialog(list, "Cities");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } break;
            case R.id.country:
            case R.id.countrylayout: {
                GetCountriesRequester requester = new GetCountriesRequester(mContext);
                requester.setOnErrorListener(onError);
                requester.execute(new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            JSONArray array = response.getJSONArray("data");

                            List<RestaurantAboutModel.Country> list = new ArrayList<>();

                            for (int i = 0; i < array.length(); i ++) {
                                JSONObject obj = array.getJSONObject(i);

                                RestaurantAboutModel.Country country = mGson.fromJson(obj.toString(), RestaurantAboutModel.Country.class);
                                list.add(country);
                            }

                            // An empty country list opens no sheet at all, so the tap does nothing
                            // visible.
                            if (list.size() > 0)
                                showDialog(list,"Countries");

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            } break;
            case R.id.btn_done: {
                // Checks run in the order country, province, district, address; the first gap
                // shows its own alert and nothing is sent. Example: with a country and province
                // chosen but cityId still -1, the district alert appears.
                if (countryCode.isEmpty()) {
                    TesjorAlertDialog.with(mContext,"Please select country.").setButtonOk().showDialog();
                } else if (stateCode.isEmpty()) {
                    TesjorAlertDialog.with(mContext,"Please select province.").setButtonOk().showDialog();
                } else if(cityId == -1) {
                    TesjorAlertDialog.with(mContext,"Please select district.").setButtonOk().showDialog();
                } else {
                    final String address = ((EditText)findViewById(R.id.address)).getText().toString().trim();

                    if (address.isEmpty()) {
                        TesjorAlertDialog.with(mContext,"Please input address.").setButtonOk().showDialog();
                    } else {
                        // All values come from the picks stored by showDialog plus the trimmed
                        // address; the inherited onSuccess shows a toast and leaves the screen,
                        // while onError shows the server or connection message.
                        UpdateAddressRequest requester = new UpdateAddressRequest(mContext);
                        requester.setId(getTesjorUserId());
                        requester.setAddress(address);
                        requester.setCityId(cityId);
                        requester.setStateCode(stateCode);
                        requester.setCountryCode(countryCode);
                        requester.setOnErrorListener(onError);
                        requester.execute(onSuccess);
                    }
                }
            }
            break;
        }
    }

    /**
     * Builds a new bottom sheet on each call, with the given title, over itemList, which may hold
     * Country, State or City models. The click handler tests the tapped item's type to decide
     * which field and ids to fill, so one method serves all three pickers.
     */
    private void showDialog(final List<?> itemList, String text) {
        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog (mContext);
        View sheetView = getLayoutInflater().inflate(R.layout.country_dialog_layout, null);
        ((TextView)sheetView.findViewById(R.id.title)).setText(text);
        RecyclerView recyclerview_country = (RecyclerView) sheetView.findViewById(R.id.lvCountryZ);
        recyclerview_country.setHasFixedSize(true);
        recyclerview_country.setLayoutManager(new LinearLayoutManager(mContext));
        CountryListViewAdapter adapter = new CountryListViewAdapter(mContext, itemList);
        recyclerview_country.setAdapter(adapter);
        adapter.setOnItemClickListener(new CountryListViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // Only the branch matching the item's class runs: a Country sets the name,
                // country_id and countryCode, and the other two branches do the same for province
                // and district.
                if (itemList.get(position) instanceof RestaurantAboutModel.Country) {
                    ((EditText)findViewById(R.id.country)).setText(((RestaurantAboutModel.Country)itemList.get(position)).getCountryName());
                    country_id = ((RestaurantAboutModel.Country)itemList.get(position)).getId();
                    countryCode = ((RestaurantAboutModel.Country)itemList.get(position)).getCountryCode();
                } else if (itemList.get(position) instanceof RestaurantAboutModel.State) {
                    ((EditText)findViewById(R.id.capital)).setText(((RestaurantAboutModel.State)itemList.get(position)).getStateName());
                    state_id = ((RestaurantAboutModel.State)itemList.get(position)).getId();
                    stateCode = ((RestaurantAboutModel.State)itemList.get(position)).getStateCode();
                } else if (itemList.get(position) instanceof RestaurantAboutModel.City) {
                    ((EditText)findViewById(R.id.city)).setText(((RestaurantAboutModel.City)itemList.get(position)).getCityName());
                    cityId = ((RestaurantAboutModel.City)itemList.get(position)).getId();
                }

                // The sheet closes after any tap, including one on an item of none of the three
                // types.
                mBottomSheetDialog.dismiss();
            }
        });
        mBottomSheetDialog.setContentView(sheetView);
        mBottomSheetDialog.show();
    }
}
