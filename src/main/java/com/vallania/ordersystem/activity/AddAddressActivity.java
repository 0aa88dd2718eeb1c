/*
 * Collects a delivery address together with an SMS verification code and sends it through
 * UserRequests.saveAddress. Tapping the city row fetches the area list and shows it in an
 * AreaView. Picking an area stores its id in areaId and writes the full place name into cityView.
 * Both the get-code button and the captcha image call sendCode. The server may answer by asking
 * for an image captcha first, and its key is then kept in captchaKey for later requests. Text
 * watchers and the area picker keep the commit button in step with the form.
 */
package com.vallania.ordersystem.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.vallania.core.JsonParser;
import com.vallania.core.bean.ParseResult;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.agreement.HptDefaultDialog;
import com.vallania.ordersystem.app.ApiClient;
import com.vallania.ordersystem.app.AuthHttpResponse;
import com.vallania.ordersystem.app.UserRequests;
import com.vallania.ordersystem.bean.AddAddressAreaBean;
import com.vallania.ordersystem.bean.RegisterAreaBean;
import com.vallania.ordersystem.bean.RegisterCodeBean;
import com.vallania.ordersystem.util.BitmapUtils;
import com.vallania.ordersystem.util.CallDialogHelper;
import com.vallania.ordersystem.util.CountdownTimer;
import com.vallania.ordersystem.util.InputValidator;
import com.vallania.ordersystem.util.SkipCountdownDrawer;
import com.vallania.ordersystem.view.AreaView;
import com.kz.android.annotation.Animation;
import com.kz.android.annotation.Header;
import com.kz.android.annotation.Id;

/**
 * Form for a new delivery address. The commit button is enabled only by updateSubmitState, which
 * runs after every edit in the five text fields and after an area is picked.
 */
@Animation
@Header(cText = "新增收货地址")
@Deprecated
public class AddAddressActivity extends HptBaseActivity implements OnClickListener {
    private static final boolean DEBUG = false;

    @Id(R.id.address_name)
    private EditText nameEdit;
    @Id(R.id.addres_phonenum)
    private EditText phoneEdit;
    @Id(R.id.addres_code)
    private EditText codeEdit;
    @Id(R.id.address_get_code)
    private TextView getCodeButton;

    @Id(R.id.addres_supermarketName)
    private EditText supermarketEdit;
    @Id(R.id.addres_city)
    private TextView cityView;
    @Id(R.id.addres_addressDetail)
    private EditText addressDetailEdit;
    @Id(R.id.address_commit)
    private Button commitButton;
    /**
     * Created once in onCreate and reused by every loadAreas call.
     */
    private AreaView areaView;
    /**
     * Stays null until an area is picked in the AreaView; submit sends whatever it holds at tap
     * time.
     */
    public String areaId;
    @Id(R.id.address_image_code)
    private ImageView codeImage;
    @Id(R.id.addres_code1)
    private EditText imageCodeEdit;
    @Id(R.id.address_image_layout)
    private ViewGroup imageCodeLayout;

    @Id(R.id.address_bottom_text)
    private TextView bottomText;

    /**
     * Null until the server asks for an image captcha; from then on every code request sends it
     * along with the typed image code.
     */
    private String captchaKey;

    /**
     * Every tap on the city row fetches the areas again, replaces the list and the click listener,
     * and only then shows the picker. A non-zero status only shows the server message, and the
     * picker stays closed.
     */
    public void loadAreas() {
        ApiClient.getInstance().getAreaInfo(this, new AuthHttpResponse(this) {
            @Override
            public void onSucceed(int whichRequest, String result, int code) {
                ParseResult parseResult = JsonParser.parse(result, "content");
                if (parseResult.status != 0) {
                    showToast(parseResult.msg);
                    return;
                }
                AddAddressAreaBean areaBean = JSON.parseObject(parseResult.json, AddAddressAreaBean.class);
                areaView.setList(areaBean.areaList);
                areaView.setAreaOnClickListener(new AreaView.AreaOnClickListener() {
                    @Override
                    public void onClick(RegisterAreaBean downBean) {
                        areaId = downBean.areaid;
                        areaView.dismiss();
                        // The parts are joined with no separator, so province "A", city "B" and
                        // area "C" display as "ABC".
                        cityView.setText(areaBean.provinceName + areaBean.cityName + downBean.areaname);
                        // cityView is a TextView with no text watcher, so the submit state must be
                        // rechecked here by hand.
                        updateSubmitState();
                    }
                });
                areaView.show();
            }
        });
    }

    /**
     * Asks before leaving: the left button only dismisses the dialog, and the right button
     * finishes the activity. The title bar's back arrow shows the same dialog.
     */
    @Override
    public void onBackPressed() {
        new HptDefaultDialog.Builder(this)
                .setTitle(R.string.t916)
                .setLeftDismissButton()
                .setRightButton(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).create().show();
    }


    /**
     * Only the city row, the commit button and the get-code button are registered with this
     * listener in onCreate.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addres_city:
                loadAreas();
                break;
            case R.id.address_commit:
                submit();
                break;
            case R.id.address_get_code:
                sendCode(phoneEdit.getText().toString());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address);
        // Each edit field gets its own watcher, and each watcher re-runs updateSubmitState after
        // every change.
        nameEdit.addTextChangedListener(new AddressTextWatcher());
        areaView = new AreaView(this);
        phoneEdit.addTextChangedListener(new AddressTextWatcher());
        codeEdit.addTextChangedListener(new AddressTextWatcher());
        supermarketEdit.addTextChangedListener(new AddressTextWatcher());
        addressDetailEdit.addTextChangedListener(new AddressTextWatcher());
        commitButton.setOnClickListener(this);
        cityView.setOnClickListener(this);
        getCodeButton.setOnClickListener(this);
        titleLeftImg.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                new HptDefaultDialog.Builder(AddAddressActivity.this)
                        .setTitle(R.string.t916)
                        .setLeftDismissButton()
                        .setRightButton(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        }).create().show();
            }
        });
        // Tapping the captcha image sends the code request again with the current phone, the
        // stored captchaKey and the typed image code.
        codeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(phoneEdit.getText().toString());
            }
        });
        SpannableStringBuilder spanBuilder = new SpannableStringBuilder();
        String text = getString(R.string.t915);
        // The clickable, coloured span starts at the first "4000" in string t915.
        int startIndex = text.indexOf("4000");
        // 客服电话号码共 12 个字符
        int endIndex = startIndex + 12;
        spanBuilder.append(text);
        spanBuilder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The call dialog takes its content from strings t42 and t1468, not from the
                // tapped text.
                CallDialogHelper.showCallDialog(AddAddressActivity.this, getString(R.string.t42),getString(R.string.t1468));
            }
        }, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanBuilder.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c3981ED)),
                startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
        bottomText.setMovementMethod(LinkMovementMethod.getInstance());
        bottomText.setText(spanBuilder);
    }

    /**
     * The caller supplies the phone text, and captchaKey and the image code field are read at call
     * time.
     */
    public void sendCode(String phoneNumber) {
        // An empty phone shows toast t497 and sends no request.
        if (InputValidator.showToastIfEmpty(this, phoneNumber, R.string.t497)) {
            return;
        }
        ApiClient.getInstance().requestVerifyCode(this, phoneNumber,
                captchaKey, imageCodeEdit.getText().toString(),
                new AuthHttpResponse(AddAddressActivity.this) {
                    @Override
                    public void onSucceed(int whichRequest, String result, int code) {
                        ParseResult parseResult = JsonParser.parse(result, "content");
                        // The bean is parsed before the status check and is used only when the
                        // status is 0.
                        RegisterCodeBean bean = JSON.parseObject(parseResult.json, RegisterCodeBean.class);
                        if (parseResult.status != 0) {
                            showToast(parseResult.msg);
                            return;
                        } else if (TextUtils.equals(bean.result, "2")) {
                            imageCodeLayout.setVisibility(View.VISIBLE);
                            codeImage.setImageBitmap(BitmapUtils.decodeBase64ToBitmap(bean.stream));
                            captchaKey = bean.key;
                            return;
                        }
                        // Starts the 60-second countdown under the key "address-code", drawn on
                        // the get-code button.
                        CountdownTimer.startFromString("address-code", "60", new SkipCountdownDrawer(getCodeButton));
                        // The button is disabled so no new code can be requested while the
                        // countdown runs.
                        if (getCodeButton.isEnabled()) {
                            getCodeButton.setEnabled(false);
                        }
                    }
                });
    }

    /**
     * Returns the same flag it applies to the button.
     */
    public boolean updateSubmitState() {
        String name = nameEdit.getText().toString();
        String phoneNumber = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String address = supermarketEdit.getText().toString();
        String city = cityView.getText().toString();
        String detail = addressDetailEdit.getText().toString();

        // All six checks must pass. The image captcha field is not part of them, and the city
        // check only needs cityView to hold some text.
        boolean enable = InputValidator.isValidNickname(name)
                && InputValidator.isValidPhone(phoneNumber) && !InputValidator
                .isEmpty(code) && InputValidator.isValidName(address) && !InputValidator
                .isEmpty(city) && InputValidator.isValidRemark(detail);

        commitButton.setEnabled(enable);
        // The background follows the enabled state: btn_image when enabled, shape_gray_btn when
        // disabled.
        commitButton.setBackgroundResource(enable ? R.drawable.btn_image : R.drawable.shape_gray_btn);
        return enable;
    }

    /**
     * Does not validate again; it relies on the commit button being enabled only after
     * updateSubmitState passed.
     */
    public void submit() {
        String name = nameEdit.getText().toString();
        String phone = phoneEdit.getText().toString();
        String code = codeEdit.getText().toString();
        String areaId = this.areaId;
        String shopName = supermarketEdit.getText().toString();
        String detailAddr = addressDetailEdit.getText().toString();
        UserRequests.saveAddress(this, name, phone, code, shopName, areaId, detailAddr);
    }

    /**
     * Only afterTextChanged does work; the other two callbacks are left empty.
     */
    private class AddressTextWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            updateSubmitState();
        }
    }

}
