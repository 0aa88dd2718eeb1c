package com.vallania.ordersystem.pay;

import com.vallania.ordersystem.dialog.DeleteConfirmDialog;

/**
 * The screen behind the lottery question: its confirm opens the lottery page, its close goes on
 * without it.
 */
public interface LotteryHost extends DeleteConfirmDialog.DeleteConfirmListener, DeleteConfirmDialog.LotteryCloseListener {

    void openLotteryPage();

    void onLotteryCancelled();

    @Override
    default void onDeleteConfirm() {
        openLotteryPage();
    }

    @Override
    default void finishPage() {
        onLotteryCancelled();
    }
}
