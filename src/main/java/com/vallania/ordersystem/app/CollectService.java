package com.vallania.ordersystem.app;

import com.alibaba.fastjson.JSON;
import com.kz.android.core.HttpServer;
import com.vallania.core.activity.HmActivity;
import com.vallania.ordersystem.bean.BaseEntity;
import com.vallania.ordersystem.callback.CollectListener;

import java.util.List;

/**
 * Collect changes made through ApiClient.collectGoods.
 */
public class CollectService {

    /**
     * Uncollects the goods one after another; the listener gets the first failure, or the last
     * answer when all succeed. A failed request shows its message.
     */
    public static void deleteCollects(final HmActivity activity, final List<String> ids, final CollectListener listener) {
        if (ids.isEmpty()) {
            return;
        }
        ApiClient.getInstance().collectGoods(activity, ids.get(0), 0, new HttpServer.HttpResponse() {
            @Override
            public void onSucceed(int what, String json) {
                BaseEntity entity = JSON.parseObject(json, BaseEntity.class);
                if (entity.status != 0 || ids.size() == 1) {
                    listener.onResult(entity);
                } else {
                    deleteCollects(activity, ids.subList(1, ids.size()), listener);
                }
            }

            @Override
            public void onFailed(int what, String msg) {
                activity.showToast(msg);
            }
        });
    }
}
