/*
 * Binds a brand's sale items through a view holder cached in each row's tag, and isBanner picks
 * which of the row's two layers is visible. Goods rows send their taps outward: buy-now goes to
 * the buy listener, while add-to-cart and the row tap both go to the cart listener. No listener is
 * required; a missing one makes its taps do nothing.
 */
package com.vallania.ordersystem.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.kz.android.annotation.Id;
import com.kz.android.base.KBaseAdapter;
import com.vallania.ordersystem.R;
import com.vallania.ordersystem.app.ImageLoader;
import com.vallania.ordersystem.bean.BrandSeckillApiGoodBean;

/**
 * Rows of a brand's sale: a banner row (isBanner 1) shows its image alone; a good shows its
 * name, norm, sale and original price and the number bought, with buy-now and add-to-cart
 * buttons. A tap on the row opens the product.
 */
public class SeckillAdapter extends KBaseAdapter<BrandSeckillApiGoodBean> {

    private BuyClickListener buyClickListener;
    private CartClickListener cartClickListener;

    public SeckillAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.item_brand_seckill, null);
            holder = new ViewHolder(convertView);
            // Cache the holder so recycled rows skip the view lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final BrandSeckillApiGoodBean good = getItem(position);
        boolean banner = good.isBanner == 1;
        // Both layers are toggled every time, because a recycled row may have last shown the other
        // kind.
        holder.bannerImage.setVisibility(banner ? View.VISIBLE : View.GONE);
        holder.goodLayout.setVisibility(banner ? View.GONE : View.VISIBLE);
        if (banner) {
            ImageLoader.loadBannerImage(holder.bannerImage, good.bannerUrl);
            // A recycled goods row still carries a product click; clearing it makes banner taps do
            // nothing. The goods fields below are not touched for a banner and stay hidden with
            // their layer.
            convertView.setOnClickListener(null);
            return convertView;
        }
        holder.nameText.setText(good.PackageName);
        // Norm and unit are joined with a slash; for example, Norms "500g" and Unit "bag" give
        // "500g/bag".
        holder.normText.setText(good.Norms + "/" + good.Unit);
        holder.priceText.setText(good.PackageXianPrice);
        holder.oldPriceText.setText(good.PackageOldPrice);
        // The count is formatted as an int, so a fractional seckBuyNum such as 12.9 would show as
        // 12.
        holder.boughtText.setText(mContext.getString(R.string.brand_seckill_bought, (int) good.seckBuyNum));
        holder.buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (buyClickListener != null) {
                    buyClickListener.onBuyNow(good);
                }
            }
        });
        holder.cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartClickListener != null) {
                    cartClickListener.onAddToCart(good);
                }
            }
        });
        // The row tap goes to cartClickListener.onProductClick, so with no cart listener set the
        // row does nothing when tapped.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cartClickListener != null) {
                    cartClickListener.onProductClick(good);
                }
            }
        });
        return convertView;
    }

    public void setBuyClickListener(BuyClickListener buyClickListener) {
        this.buyClickListener = buyClickListener;
    }

    public void setCartClickListener(CartClickListener cartClickListener) {
        this.cartClickListener = cartClickListener;
    }

    public interface BuyClickListener {
        void onBuyNow(BrandSeckillApiGoodBean good);
    }

    public interface CartClickListener {
        void onAddToCart(BrandSeckillApiGoodBean good);

        void onProductClick(BrandSeckillApiGoodBean item);
    }

    /**
     * Each field carries the view id it stands for inside item_brand_seckill; the holder is built
     * once per inflated row.
     */
    private class ViewHolder extends KViewHolder {
        @Id(R.id.brand_seckill_banner)
        private ImageView bannerImage;
        @Id(R.id.brand_seckill_good)
        private View goodLayout;
        @Id(R.id.brand_seckill_name)
        private TextView nameText;
        @Id(R.id.brand_seckill_norm)
        private TextView normText;
        @Id(R.id.brand_seckill_price)
        private TextView priceText;
        @Id(R.id.brand_seckill_old_price)
        private TextView oldPriceText;
        @Id(R.id.brand_seckill_bought)
        private TextView boughtText;
        @Id(R.id.brand_seckill_buy)
        private View buyButton;
        @Id(R.id.brand_seckill_cart)
        private View cartButton;

        ViewHolder(View view) {
            super(view);
        }
    }
}
