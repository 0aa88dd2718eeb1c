package com.vallania.ordersystem.helper;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.GoodNewListBean;
import com.vallania.ordersystem.bean.HomeModule;
import com.vallania.ordersystem.bean.HomeModuleContent;

import java.util.List;

/**
 * Draws home-style modules: each module's name, then one row a content with its image and name.
 * A tap on a row goes to the callback.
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
                }
            }
            container.addView(moduleView);
        }
    }
}
