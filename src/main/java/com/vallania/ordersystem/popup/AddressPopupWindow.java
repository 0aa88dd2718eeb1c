/*
 * Shows the shop addresses in a closable popup list. setAddressList fills both the kept shop list
 * and the adapter's labels, so a tapped row's position finds its shop in that list. Tapping the
 * current shop (currentAddress 1) only closes the popup; tapping another logs in again with that
 * shop's market id and closes the popup when the login call reports back.
 */
package com.vallania.ordersystem.popup;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.kz.android.annotation.Id;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.BasePopupWindow;
import com.vallania.ordersystem.app.UserRequests;
import com.vallania.ordersystem.bean.ShopAddressbean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's shops under the older home's header; picking another than the current one moves the
 * session to that shop's market.
 */
public class AddressPopupWindow extends BasePopupWindow {

    @Id(R.id.popup_address_close)
    private View closeButton;
    @Id(R.id.popup_address_list)
    private ListView listView;
    /**
     * Kept in the same order as the adapter's labels, so a row position indexes the matching shop.
     */
    private final List<ShopAddressbean> addressList = new ArrayList<>();

    public AddressPopupWindow(Activity activity) {
        super(activity);
    }

    @Override
    public int setView() {
        return R.layout.popup_choose_address_new;
    }

    @Override
    public void exec() {
        closeButton.setOnClickListener(v -> dismiss());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ShopAddressbean shop = addressList.get(position);
                if (shop.currentAddress == 1) {
                    dismiss();
                    return;
                }
                // The activity is cast to HmActivity, so the popup must be built with one; it
                // stays open until loginAndSaveUser calls back.
                UserRequests.loginAndSaveUser((HmActivity) activity, shop.marketId, () -> dismiss());
            }
        });
    }

    public void setAddressList(List<ShopAddressbean> list) {
        // The old shops are cleared first, so a null list leaves an empty list; each label is the
        // market name, two spaces, then the address.
        addressList.clear();
        List<String> names = new ArrayList<>();
        if (list != null) {
            addressList.addAll(list);
            for (ShopAddressbean shop : list) {
                names.add(shop.marketName + "  " + shop.address);
            }
        }
        listView.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, names));
    }
}
