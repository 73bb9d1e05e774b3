package com.minovex.promotion.model;

import java.util.ArrayList;

/**
 * The promotion config the server sends for this package.
 */
public class Config {
    public ArrayList<AppModel> items;
}
