/*
 * Evaluation result that holds only the points, as a string.
 */
package com.vallania.ordersystem.bean;

public class EvaluationContent {
    public String points;

}
