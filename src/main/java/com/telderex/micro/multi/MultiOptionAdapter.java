/*
 * Shows the panel's accounts in a RecyclerView, one row per AccountItem, and wires each row's
 * buttons to their click listeners. bind resets a row's text, visibility and listeners from the
 * item's active, waiting and failed flags. commitText writes the pending label in changeText into
 * the SubAccount at editIndex. Accounts and their manager are reached through the panel that the
 * listener returns, so setListener must be called before rows are created or text is committed.
 */
package com.telderex.micro.multi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telderex.micro.R;
import com.telderex.micro.subaccount.SubAccount;
import com.telderex.micro.subaccount.SubAccountManager;
import com.telderex.micro.model.AccountItem;
import app.util.AppLog;

import java.util.List;

/**
 * Lists the accounts of the multi-account panel
 */
public class MultiOptionAdapter extends RecyclerView.Adapter<MultiOptionAdapter.OptionViewHolder> {

    /**
     * Index of the row whose label is being edited, or -1 for none; commitText does nothing while
     * it is -1.
     */
    public int editIndex;
    public List<AccountItem> items;
    public MultiAdapterListener listener;
    /**
     * Pending label text; null means there is nothing to commit.
     */
    public String changeText;

    public interface MultiAdapterListener {

        // Panel that owns the accounts shown by this adapter
        MultiOptionPanel getPanel();
    }

    public MultiOptionAdapter() {
        editIndex = -1;
    }

    public void setListener(MultiAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * Finds the account at editIndex and sets the label of the manager's entry with the same id,
     * under the manager's lock. Listeners get code 4 only when isRefresh is true; editIndex and
     * changeText are left as they are.
     */
    public void commitText(boolean isRefresh) {
        // item under editing
        if (editIndex > -1 && changeText != null) {
            MultiOptionPanel panel = listener.getPanel();
            SubAccount account = MultiOptionPanel.getAccount(panel, editIndex);
            SubAccountManager manager = panel.accountManager;
            int accountId = account.id;
            synchronized (manager.subAccounts) {
                for (SubAccount each : manager.subAccounts) {
                    if (accountId != each.id) {
                        continue;
                    }
                    each.label = changeText;
                    if (isRefresh) {
                        manager.notifyListeners(4, null);
                    }
                    break;
                }
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows an empty panel instead of failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull OptionViewHolder holder, int position) {
        OptionViewHolder optionHolder = holder;
        AccountItem item = items.get(position);
        optionHolder.bind(item, position);
    }

    @NonNull
    @Override
    public OptionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mulit_layout, parent, false);
        // Each holder keeps the listener it was created with, so a listener set later reaches only
        // holders created after that.
        OptionViewHolder holder = new OptionViewHolder(view, listener);
        return holder;
    }

    public class OptionViewHolder extends RecyclerView.ViewHolder {

        public View root;
        public EditText noteEdit;
        public ImageView editorImage;
        public ImageView snapshot;
        public View newLineBg;
        public View lineBg;
        public TextView currentFlagText;
        public ImageView addButton;
        public ImageView quitButton;
        public TextView changeText;
        public TextView failText;
        public MultiAdapterListener listener;
        public Context context;
        public final MultiOptionAdapter adapter = MultiOptionAdapter.this;
        /**
         * Watcher attached by the last bind, kept so a recycled row can remove it before adding a
         * new one.
         */
        private NoteTextWatcher noteWatcher;

        public OptionViewHolder(@NonNull View itemView, MultiAdapterListener listener) {
            super(itemView);
            context = itemView.getContext();
            this.root = itemView;
            this.listener = listener;
            noteEdit = root.findViewById(R.id.p_note);
            editorImage = root.findViewById(R.id.p_editor_img);
            snapshot = root.findViewById(R.id.p_snapshot);
            newLineBg = root.findViewById(R.id.p_line_new_bg);
            lineBg = root.findViewById(R.id.p_line_bg);
            currentFlagText = root.findViewById(R.id.p_current_flog);
            addButton = root.findViewById(R.id.p_add);
            quitButton = root.findViewById(R.id.p_quit);
            changeText = root.findViewById(R.id.p_change);
            failText = root.findViewById(R.id.p_fail_text);
        }

        void bind(AccountItem item, int position) {
            if (!TextUtils.isEmpty(item.text))
                noteEdit.setText(item.text);
            else
                noteEdit.setText("");
            // The note field starts disabled on every bind. Removing the old watcher keeps a
            // recycled row from running two; the focus, editor and click listeners are replaced by
            // their setters.
            noteEdit.setEnabled(false);
            if (noteWatcher != null)
                noteEdit.removeTextChangedListener(noteWatcher);
            noteWatcher = new NoteTextWatcher(OptionViewHolder.this);
            noteEdit.addTextChangedListener(noteWatcher);
            noteEdit.setOnFocusChangeListener(new FocusLogListener(OptionViewHolder.this, position));
            noteEdit.setOnEditorActionListener(new EditorDoneListener(OptionViewHolder.this));
            // Name
            editorImage.setImageResource(R.drawable.ic_editor);
            // Active rows hide the editor, show the highlight and add button, and hide quit;
            // waiting rows show the waiting line and flag; the switch button shows only when a row
            // is neither active nor waiting.
            editorImage.setVisibility(item.isActive ? View.GONE : View.VISIBLE);
            editorImage.setOnClickListener(new EditImageClickListener(OptionViewHolder.this, position));
            // Snapshot
            if (!TextUtils.isEmpty(item.snapshotPath)) {
                // Decoded from file on the UI thread at each bind; a file that cannot be decoded
                // leaves the image empty.
                Bitmap bitmap = BitmapFactory.decodeFile(item.snapshotPath);
                snapshot.setImageBitmap(bitmap);
            } else {
                snapshot.setImageDrawable(null);
            }
            // Active Background
            newLineBg.setVisibility(item.isActive ? View.VISIBLE : View.GONE);
            lineBg.setVisibility(item.isWaiting ? View.VISIBLE : View.GONE);
            currentFlagText.setVisibility(item.isWaiting ? View.VISIBLE : View.GONE);
            // Add button
            addButton.setVisibility(item.isActive ? View.VISIBLE : View.GONE);
            addButton.setOnClickListener(new WaitingCreateClickListener(OptionViewHolder.this, position));
            // End-session button
            quitButton.setVisibility(item.isActive ? View.GONE : View.VISIBLE);
            quitButton.setOnClickListener(new FinishProcessClickListener(OptionViewHolder.this, position));
            // Switch-game button
            changeText.setText(R.string.multi_change_game);
            changeText.setVisibility(!item.isWaiting && !item.isActive ? View.VISIBLE : View.GONE);
            changeText.setOnClickListener(new MultiChangeClickListener(OptionViewHolder.this, item, position));
            // Creation-failed flag
            failText.setVisibility(item.isFailed ? View.VISIBLE : View.GONE);
        }

        /**
         * Returns the seconds left in the five-second window that MultiStateManager.beginSession
         * opens, or 0 when the status is not edit or the window has passed. The state is cloned so
         * its fields are read from one copy. For example, 1,800 ms after beginSession, diff is 1
         * and it returns 4; at exactly 5,000 ms it returns 0.
         */
        public static int getRemainingSeconds(OptionViewHolder viewHolder) {
            int remaining = 0;
            MultiStateManager.MultiState cloned = MultiStateManager.getInstance().state.clone();
            long now = System.currentTimeMillis();
            long diffMs = now - cloned.startTime;
            AppLog.d("MultiStateManager", "diffMs: " + diffMs);
            if (diffMs <= 5 * 1000 && cloned.status == MultiStateManager.MultiState.STATUS_EDIT) {
                int diff = (int) (diffMs / 1000);
                remaining = 5 - diff;
            }
            return remaining;
        }
    }
}
