/*
 * Tag used by WorkScheduler to label and cancel the H5 deletion job.
 */
package com.vallania.ordersystem.work;

public class WorkTags {
    public static final String DELETE_H5_TEMP_TAG = "delete_h5_temp";
}
