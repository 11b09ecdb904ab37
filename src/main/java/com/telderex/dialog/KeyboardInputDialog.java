/*
 * Shows a bottom-anchored, single-line text box and forwards what is typed to a remote input
 * through GamePadInput. The field always keeps a leading U+FEFF marker, so a backspace on a field
 * with no typed text still changes the text. The TextWatcher turns that change into a delete key
 * press, followed 50 ms later by a KeyInputTask. The confirm button and the IME Done/Send action
 * both call submitText, which packs the text into a control packet and dismisses the dialog, and
 * then sendEnterKey. lastLength links the constructor and the watcher so that shrinking text can
 * be detected.
 */
package com.telderex.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.draletro.core.api.APIFactory;
import com.draletro.play.gamepadcontroller.GamePadInput;
import com.telderex.micro.R;
import com.telderex.micro.gamestart.EnterKeyTask;
import com.telderex.micro.gamestart.KeyInputTask;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import app.util.AppExecutors;
import app.util.DensityUtils;

/**
 * 隐藏式文本输入的弹窗
 */
public class KeyboardInputDialog extends Dialog {

    public Context context;
    /**
     * Length seen by the previous afterTextChanged. The watcher is added only after the marker is
     * set, so that setText is not counted; the ++ below stands in for it, so that deleting the
     * marker reads as 1 → 0.
     */
    public int lastLength = 0;
    public final EditText input;
    public GamePadInput gamePadInput;

    public KeyboardInputDialog(Context context) {
        super(context, R.style.YiKeCommonDialogStyle);
        this.context = context;
        gamePadInput = new GamePadInput();
        Window window = getWindow();

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_input_layout, null);
        input = v.findViewById(R.id.et_input);
        input.setFocusable(true);
        input.setText("\ufeff");
        lastLength++;
        // 文本长度限制
        InputFilter[] filters = {new InputFilter.LengthFilter(128)};
        // The 128-character cap includes the leading marker, so 127 characters remain for typed
        // text.
        input.setFilters(filters);
        input.setFocusableInTouchMode(true);
        input.setSingleLine();
        input.requestFocus();
        Button btn_ensure = v.findViewById(R.id.btn_input_ensure);
        btn_ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitText();
                sendEnterKey(KeyboardInputDialog.this);
            }
        });
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String currentText = editable.toString();
                int currentLength = currentText.length();

                // The 8dp side padding applies only when real text follows the marker (length >
                // 1). With only the marker, or nothing, the padding is removed.
                if (currentLength > 1) {
                    int padding = DensityUtils.dpToPx(context, 8);
                    input.setPadding(padding, 0, padding, 0);
                } else {
                    input.setPadding(0, 0, 0, 0);
                }

                // 当前一个字符都没的时候，赶往真实的输入框发送删除的指令
                if (currentLength < lastLength && currentLength == 0) {
                    // 判断手机端还是云游
                    byte sendKey = KeyEvent.KEYCODE_DEL;
                    // Game type 1 sends keycode 8 instead; every other type keeps KEYCODE_DEL.
                    // This block runs only when the text shrinks to empty, e.g. lastLength 1 and a
                    // backspace on the bare marker gives currentLength 0.
                    if (APIFactory.getIGamePadBridgeService().getGameType() != 1) {
                        sendKey = KeyEvent.KEYCODE_DEL;
                    } else {
                        sendKey = 8;
                    }
                    // 进行按下和抬起的输入
                    if (gamePadInput != null) {
                        // The key goes out now with the fixed arguments 3 and 0; KeyInputTask
                        // follows 50 ms later on the main executor.
                        gamePadInput.sendKeyboardInput(sendKey, (byte) 3, (byte) 0);
                        AppExecutors.getMainExecutor().executeDelayed(new KeyInputTask(KeyboardInputDialog.this, sendKey), 50);
                    }
                }
                // Updated before the repair below, because setText re-enters this watcher. After a
                // deletion to 0 the re-inserted marker has length 1, which is not smaller than 0,
                // so no second delete is sent.
                lastLength = currentLength;
                if (!currentText.startsWith("\ufeff")) {
                    currentText = "\ufeff" + currentText.replace("\ufeff", "");
                    input.setText(currentText);
                    input.setSelection(input.getText().length());
                }
                // With only the marker left, the cursor is kept after it, so the next backspace
                // removes the marker and triggers the delete above.
                if (currentText.equals("\ufeff")) {
                    input.setSelection(input.getText().length());
                }

            }
        });
        input.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Other IME actions return false, leaving default handling to the system. Done and
                // Send act exactly like the confirm button.
                if (actionId != EditorInfo.IME_ACTION_DONE && actionId != EditorInfo.IME_ACTION_SEND) {
                    return false;
                } else {
                    submitText();
                    sendEnterKey(KeyboardInputDialog.this);
                    return true;
                }
            }
        });
        // 设置弹窗在最下方
        window.setGravity(Gravity.BOTTOM);
        // 设置宽高
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The width is overwritten with the display width in pixels, and the height is a fixed 200
        // pixels.
        params.width = window.getWindowManager().getDefaultDisplay().getWidth();
        params.height = 200;
        // 加载布局
        setContentView(v, params);

    }

    /**
     * 发送回车键
     */
    public static void sendEnterKey(KeyboardInputDialog dialog) {
        // Static and given the dialog so that EnterKeyTask can reach it. The key is sent with the
        // same 3 and 0 arguments as the delete path, and EnterKeyTask runs 50 ms later.
        dialog.gamePadInput.sendKeyboardInput((short) 66, (byte) 3, (byte) 0);
        // 进行抬起事件的延时发送
        AppExecutors.getMainExecutor().executeDelayed(new EnterKeyTask(dialog), 50);
    }

    // 执行输入指令的发送
    public void submitText() {
        // Every marker is stripped. Text that is empty after stripping sends nothing, but the
        // dialog is still dismissed.
        String sendContent = input.getText().toString().replace("\ufeff", "");
        if (!TextUtils.isEmpty(sendContent)) {
            // Uses the platform default charset, which is UTF-8 on Android.
            byte[] content = sendContent.getBytes();
            // The inner payload is a big-endian int 50 followed by the text bytes; for "hi" its
            // capacity is 4 + 2 = 6.
            ByteBuffer buffer = ByteBuffer.allocate(4 + content.length);
            buffer.order(ByteOrder.BIG_ENDIAN); // 切换为大端序
            buffer.putInt(50);
            buffer.put(content);
            // 创建新的ByteBuffer
            ByteBuffer byteBuffer = ByteBuffer.allocate(8 + buffer.capacity());
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            byteBuffer.putShort((short) 518); // 写入type
            byteBuffer.putShort((short) (4 + buffer.capacity())); //写入长度
            byteBuffer.putInt(buffer.capacity()); // 写入长度
            byteBuffer.put(buffer.array()); // 写入指令数据
            byte[] message = byteBuffer.array();
            if (null != gamePadInput)
                gamePadInput.sendControlPacket(message);
        }
        dismiss();

    }
}
