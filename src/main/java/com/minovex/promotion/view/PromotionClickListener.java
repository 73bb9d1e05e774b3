/*
 * Callback that receives the AppModel of the banner slide the user tapped in PromoterView.
 */
package com.minovex.promotion.view;

import com.minovex.promotion.model.AppModel;

public interface PromotionClickListener {

    void onPromotionClick(AppModel app);
}
