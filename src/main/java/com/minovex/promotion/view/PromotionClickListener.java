package com.minovex.promotion.view;

import com.minovex.promotion.model.AppModel;

public interface PromotionClickListener {

    void onClick(AppModel app);
}
