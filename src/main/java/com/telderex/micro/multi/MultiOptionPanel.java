/*
 * Full-screen dialog listing sub-accounts as cards in a RecyclerView, vertical in portrait and
 * horizontal in landscape. The constructor builds the dialog, adapter and spacing, reads the
 * account list from SubAccountManager and registers for its events. Each event re-reads the
 * accounts and rebuilds the list on the main thread. refreshList turns accounts into AccountItem
 * rows, appends a create entry while fewer than three rows exist, and resets the adapter's edit
 * state. Item click listeners reach back into this panel through PanelHost, and quitDialog holds
 * the single confirmation dialog they open.
 */
package com.telderex.micro.multi;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralmevex.common.dialog.VrAlertDialog;
import com.telderex.micro.R;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.model.AccountItem;
import com.telderex.micro.tools.ActivityUtils;
import app.util.AppExecutors;
import app.util.AppLog;
import com.telderex.sdk.YiKeProperties;

import java.util.ArrayList;
import java.util.List;

public class MultiOptionPanel implements View.OnClickListener {

    public Dialog dialog;
    public View rootView;
    /**
     * Fixed at construction from the current orientation. Layout direction and item spacing use
     * it, while show checks the orientation again on its own.
     */
    public boolean portrait;
    public Context context;
    public VrAlertDialog quitDialog;
    public SubAccountManager accountManager;
    public MultiOptionAdapter adapter;
    /**
     * Rows currently shown, shared with the adapter. Indices from the click listeners refer to
     * this list.
     */
    public List<AccountItem> items;
    /**
     * Latest list from the account manager, from which refreshList builds the rows.
     */
    public List<SubAccount> accounts;

    public MultiOptionPanel(Context context) {
        this.context = context;
        this.portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mulit_option, null);
        dialog.setContentView(rootView);
        dialog.setTitle("Multi");
        // The window style is applied after the content view is set.
        applyWindowStyle(dialog);

        rootView.findViewById(R.id.quit).setOnClickListener(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(portrait ? LinearLayoutManager.VERTICAL : LinearLayoutManager.HORIZONTAL);
        RecyclerView recyclerView = rootView.findViewById(R.id.multi_recyclerview);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new MultiOptionAdapter();
        adapter.setListener(adapterListener);
        recyclerView.setAdapter(adapter);

        accountManager = SubAccountManager.getInstance();
        accounts = accountManager.getSubAccounts();
        // The callback is registered before the first refresh, so account events from this point
        // on trigger rebuilds.
        accountManager.addListener(accountCallback);
        refreshList();

        // A click on empty panel space commits the text being edited.
        rootView.setOnClickListener(this);

    }

    /**
     * The main dialog is hidden only if it is showing. The quit dialog is asked to close whenever
     * one has been created.
     */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (quitDialog != null) {
            quitDialog.dismissDialog();
        }
    }

    public RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            Resources res = context.getResources();
            if (portrait) {
                outRect.bottom = res.getDimensionPixelSize(R.dimen.multi_card_padding_p);
                outRect.top = res.getDimensionPixelSize(R.dimen.multi_card_padding_p);
            } else {
                outRect.left = res.getDimensionPixelSize(R.dimen.multi_card_padding);
                outRect.right = res.getDimensionPixelSize(R.dimen.multi_card_padding);
            }
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);
        }
    };

    public final void applyWindowStyle(Dialog dialog) {
        dialog.getWindow().setGravity(Gravity.TOP | Gravity.START);
        // A ColorDrawable with no color given is transparent, so the window itself draws no
        // background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // -1 is MATCH_PARENT for both width and height, so the window fills the screen.
        dialog.getWindow().setLayout(-1, -1);
        // full screen
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialog.getWindow().getDecorView().setSystemUiVisibility(ActivityUtils.getSystemUiVisibility());
        ActivityUtils.googlePEdges(dialog.getWindow());
    }

    public void show() {
        // A positive cutout height moves content clear of the cutout. In portrait, the title and
        // quit button get it as their top margin; in landscape, the list gets it as left and right
        // padding. For example, a cutoutHeight of 80 gives a top margin of 80 in portrait.
        int padding = YiKeProperties.getInt("cutoutHeight");
        if (padding > 0) {
            Configuration config = context.getResources().getConfiguration();
            if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) rootView.findViewById(R.id.title).getLayoutParams();
                params.topMargin = padding;
                params = (FrameLayout.LayoutParams) rootView.findViewById(R.id.quit).getLayoutParams();
                params.topMargin = padding;
            } else {
                rootView.findViewById(R.id.multi_recyclerview).setPadding(padding, 0, padding, 0);
            }
        }
        if (!dialog.isShowing()) {
            dialog.show();
        }
        // The list is rebuilt on every show, so it matches the current accounts and any edit state
        // is cleared.
        refreshList();
    }

    public final void refreshList() {
        // Account ids 1 to 3 give the letters A to C. The create entry always uses "E".
        String[] indexSlot = {"A", "B", "C", "D", "E"};
        String suffix = context.getString(R.string.multi_p_name_suffix);

        List<AccountItem> items = new ArrayList<>();
        for (int i = 0; i < accounts.size(); i++) {
            SubAccount subAccount = accounts.get(i);
            // The row label is the letter for the account id plus the suffix, so id 2 gives "B"
            // followed by the suffix. Ids must be between 1 and 5 to index the array.
            String name = indexSlot[subAccount.id - 1] + suffix;
            String alias = subAccount.label;
            String snapShot = subAccount.snapshotPath;
            boolean active = subAccount.isActive;
            boolean shiXian = subAccount.order == 2;
            // Account rows pass false as the fifth argument, and only the create entry below
            // passes true there.
            items.add(new AccountItem(name, alias, snapShot, active, false, shiXian));

        }
        // With 0, 1 or 2 accounts a create row is appended, so two accounts give three rows. With
        // three or more accounts no create row appears.
        if (items.size() < 3) {
            String name = indexSlot[4] + suffix;
            items.add(new AccountItem(name, "", "", false, true, false));
        }

        AppLog.d("MultiOptionPanel", "updateRecyclerView Accounts: " + accounts.toString());
        AppLog.d("MultiOptionPanel", "updateRecyclerView Items: " + items.toString());
        this.items = items;
        adapter.items = items;
        // -1 means no row is being edited. Edit state is reset here because row indices may have
        // changed.
        adapter.editIndex = -1;
        adapter.changeText = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The clicked view is compared against the quit view looked up by id.
        if (v == rootView.findViewById(R.id.quit)) {
            dismiss();
        } else if (v == rootView) {
            adapter.commitText(true);
        }
    }

    public SubAccountManager.SubAccountListener accountCallback = new SubAccountManager.SubAccountListener() {
        @Override
        public void onEvent(int event, Bundle data) {
            // This runs on whatever thread the manager notifies from. Only the rebuild is posted
            // to the main executor, because it touches the adapter.
            accounts = accountManager.getSubAccounts();
            AppExecutors.getMainExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    refreshList();
                }
            });
        }
    };

    public MultiOptionAdapter.MultiAdapterListener adapterListener = new PanelHost();

    // Listener handed to the adapter; the item click listeners reach this panel through it.
    public class PanelHost implements MultiOptionAdapter.MultiAdapterListener {
        public final MultiOptionPanel optionPanel = MultiOptionPanel.this;

        @Override
        public MultiOptionPanel getPanel() {
            return optionPanel;
        }
    }

    public interface OptionPanelListener {
        void onSwitching();

        void onQuitAll();

        void onNoThanks();
    }

    /**
     * Indexes accounts, not items. The account rows line up with accounts because refreshList adds
     * them in the same order.
     */
    public static SubAccount getAccount(MultiOptionPanel panel, int position) {
        return panel.accounts.get(position);
    }
}
