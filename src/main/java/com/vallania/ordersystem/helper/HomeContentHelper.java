package com.vallania.ordersystem.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.bean.HomeBanner;
import com.vallania.ordersystem.bean.HomeBean;
import com.vallania.ordersystem.bean.HomeModule;
import com.vallania.ordersystem.bean.HomeModuleContent;
import com.vallania.ordersystem.dialog.InfoDialog;
import com.vallania.ordersystem.view.RollViewPager;

import java.util.List;

/**
 * Draws home-style modules: each module's name, then one row a content with its image and name,
 * followed by a row for each of its products. A tap on a row goes to the callback, with the
 * product for a product's row. For the older home it also draws the banners and shows the
 * new user's coupon message.
 */
public class HomeContentHelper {

    public interface ModuleClickCallback {
        void onModuleClick(HomeModuleContent content, GoodNewListBean item);
    }

    public void renderModules(ViewGroup container, List<HomeModule> modules, final ModuleClickCallback callback) {
        if (modules == null) {
            return;
        }
        for (HomeModule module : modules) {
            View moduleView = View.inflate(container.getContext(), R.layout.item_home_module, null);
            ((TextView) moduleView.findViewById(R.id.home_module_name)).setText(module.modelName);
            LinearLayout contents = moduleView.findViewById(R.id.home_module_contents);
            if (module.modelContents != null) {
                for (final HomeModuleContent content : module.modelContents) {
                    View row = View.inflate(container.getContext(), R.layout.item_home_module_content, null);
                    ImageLoader.loadImage((ImageView) row.findViewById(R.id.home_module_content_image), content.image);
                    ((TextView) row.findViewById(R.id.home_module_content_name)).setText(content.contentName);
                    row.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            callback.onModuleClick(content, null);
                        }
                    });
                    contents.addView(row);
                    for (final GoodNewListBean product : content.products) {
                        View productRow = View.inflate(container.getContext(), R.layout.item_home_module_content, null);
                        ImageLoader.loadGoodListImage((ImageView) productRow.findViewById(R.id.home_module_content_image), product.image);
                        ((TextView) productRow.findViewById(R.id.home_module_content_name)).setText(product.name);
                        productRow.setOnClickListener(v -> callback.onModuleClick(content, product));
                        contents.addView(productRow);
                    }
                }
            }
            container.addView(moduleView);
        }
    }

    /** Shows the new user's coupon message when the home asks for it. */
    public void bind(Fragment fragment, HomeBean data) {
        if (data.couponPop != null && data.couponPop.whetherPop) {
            new InfoDialog(fragment.getActivity(), data.couponPop.popMsg, data.couponPop.popTitle).show();
        }
    }

    /**
     * One image a banner, with a dot for each; the title shows the first banner's. A tap on an
     * image goes to the listener.
     */
    public void bindBanner(LinearLayout points, TextView title, LinearLayout images,
                           final RollViewPager.OnBannerClickListener listener, List<HomeBanner> banners) {
        points.removeAllViews();
        images.removeAllViews();
        if (banners == null || banners.isEmpty()) {
            return;
        }
        title.setText(banners.get(0).title);
        for (final HomeBanner banner : banners) {
            ImageView image = new ImageView(images.getContext());
            ImageLoader.loadBannerImage(image, banner.image_url);
            image.setContentDescription(banner.title);
            image.setOnClickListener(v -> listener.onBannerClick(banner));
            images.addView(image);
            View point = new View(points.getContext());
            point.setBackgroundResource(R.drawable.shape_search_bg);
            points.addView(point, new LinearLayout.LayoutParams(12, 12));
        }
    }
}
