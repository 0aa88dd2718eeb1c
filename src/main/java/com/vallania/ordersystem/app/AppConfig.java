package com.vallania.ordersystem.app;

/**
 * App settings read by the screens.
 */
public class AppConfig {
    /** Whether the order list offers invoices (its right title button). */
    public static boolean invoiceEnabled = true;
}
