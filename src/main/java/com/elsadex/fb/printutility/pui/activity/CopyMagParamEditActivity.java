/*
 * Lets the user choose a copy magnification preset, type a custom percentage and toggle a
 * reduction flag, then writes those choices into the shared PrintSettings2 instance. onCreate
 * reads the current settings into selectedIndex, itemList and reduction, and onResume rebuilds the
 * list adapter over that same itemList. Tapping a row moves selectedIndex and redraws the list;
 * tapping the custom row opens a numeric dialog that checks the value against the configured range
 * and stores the typed text in that row's "itemValue". OK copies the reduction flag, custom
 * percent and chosen magnification into the settings and finishes with RESULT_OK, while cancel
 * finishes without writing anything. Every input handler returns early while transitioning is set
 * and otherwise calls blockInputBriefly first.
 */
package com.elsadex.fb.printutility.pui.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.MeasuredListView;
import com.elsadex.fb.printutility.pb.c.settings.Magnification2;
import com.elsadex.fb.printutility.pb.c.settings.MagnificationSetting;
import com.elsadex.fb.printutility.settings.PrintSettings2;

import java.util.ArrayList;
import java.util.HashMap;

import app.copy.BaseDialogActivity;
import app.copy.CopyMenu;

import app.store.ActivityHelper;
import app.store.DialogUtils;
import app.store.FileSorter;

import paramdialog.ParamItemHolder;

/**
 * 倍率詳細画面
 *
 */
public class CopyMagParamEditActivity extends BaseDialogActivity {
    /**
     * Set to the activity itself in onCreate; the adapter's view-type lookup and the dialogs use
     * it, so nothing here may run before onCreate.
     */
    private Context context = null;
    /**
     * Shared settings object; edits made on OK go straight into it, there is no copy to commit.
     */
    private PrintSettings2 printSettings = null;    //印刷設定

    /**
     * List adapter over itemList with one row per magnification entry; the row at the custom index
     * gets its own layout, and the radio state of each row comes from the outer selectedIndex.
     */
    public class MagParamAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        /**
         * Same list object as the activity's itemList, so a custom value written there by the
         * input dialog shows up on the next notifyDataSetChanged.
         */
        private ArrayList<HashMap<String, Object>> items = null;
        private final int viewTypeCustom = 0;
        private final int viewTypeItem = 1;
        private final int viewTypeNone = 2;

        //コンストラクタ
        public MagParamAdapter(Context context, ArrayList<HashMap<String, Object>> items){
            inflater = LayoutInflater.from(context);
            this.items = items;
        }

        @Override
        public int getCount() { return items.size(); }

        @Override
        public Object getItem(int position) { return position; }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public int getViewTypeCount() {
            // Must cover every value getItemViewType returns, which is only 0 or 1 here.
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            // カスタム項目は専用レイアウトで表示
            Magnification2 magnification = CopyMenu.magnificationFromIndex(context, position);
            if (magnification == Magnification2.CUSTOM) {
                return viewTypeCustom;
            } else {
                return viewTypeItem;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            int type = getItemViewType(position);
            ParamItemHolder holderItem = null;
            ParamItemHolder holderCustom = null;

            // A fresh row is inflated and its child views cached in a ParamItemHolder stored as
            // the tag; recycled rows reuse that holder, which relies on the list only handing back
            // views of the same type.
            if (convertView == null) {
                switch(type){
                    case viewTypeCustom:
                        holderCustom = new ParamItemHolder();
                        convertView = inflater.inflate(R.layout.copy_mag_param_item_custom, parent, false);

                        holderCustom.titleView = (TextView) convertView.findViewById(R.id.copymag_txt_itemTitle);
                        holderCustom.radioButton = (RadioButton) convertView.findViewById(R.id.copymag_rdb_itemCheck);
                        holderCustom.valueView = (TextView) convertView.findViewById(R.id.copymag_txt_customSize);
                        convertView.setTag(holderCustom);
                        break;
                    case viewTypeItem:
                        holderItem = new ParamItemHolder();
                        convertView = inflater.inflate(R.layout.param_item_page, parent, false);

                        holderItem.titleView = (TextView) convertView.findViewById(R.id.copymag_txt_magTitle);
                        holderItem.valueView = (TextView) convertView.findViewById(R.id.copymag_txt_magValue);
                        holderItem.radioButton = (RadioButton) convertView.findViewById(R.id.copymag_rdb_button);
                        convertView.setTag(holderItem);
                        break;
                }
            } else {
                switch(type){
                    case viewTypeCustom:
                        holderCustom = (ParamItemHolder)convertView.getTag();
                        break;
                    case viewTypeItem:
                        holderItem = (ParamItemHolder)convertView.getTag();
                        break;
                }
            }

            switch(type){
                case viewTypeCustom:
                    HashMap<String, Object> itemCustom = items.get(position);
                    // The custom row title is a format string filled with the minimum and maximum
                    // percent, so the range shown always matches the one the input dialog
                    // enforces.
                    String itemTitle = String.format(itemCustom.get("itemTitle").toString(), minMagnification, maxMagnification);
                    holderCustom.titleView.setText(itemTitle);
                    holderCustom.valueView.setText(itemCustom.get("itemValue").toString());
                    // Redrawing every row with this check is what clears the previous radio button
                    // after selectedIndex changes.
                    holderCustom.radioButton.setChecked(isSelectedPosition(position));
                    break;
                case viewTypeItem:
                    HashMap<String, Object> itemIt = items.get(position);
                    holderItem.titleView.setText(itemIt.get("itemTitle").toString());
                    holderItem.valueView.setText(itemIt.get("itemValue").toString());
                    holderItem.radioButton.setChecked(isSelectedPosition(position));
                    break;
            }

            return convertView;
        }

        private boolean isSelectedPosition(int position) {
            return position == selectedIndex;
        }
    }

    private MagParamAdapter adapter;
    private ArrayList<HashMap<String, Object>> itemList = null;
    /**
     * Reduction flag being edited; written to the settings only when OK is pressed.
     */
    private boolean reduction;  //縮小するか否か
    /**
     * Index into itemList of the checked row; starts at the index of the currently saved
     * magnification.
     */
    private int selectedIndex;  //選択中項目
    /**
     * Both range limits stay 0 until onCreate reads them from the resource array.
     */
    private int minMagnification = 0;  //倍率（最小）
    private int maxMagnification = 0;  //倍率（最大）
    /**
     * Built once in onCreate from the same limits, then reused by each failed validation in the
     * input dialog.
     */
    private String rangeErrorMessage; // 範囲外エラーメッセージ

    private Switch reductionSwitch;    //縮小
    private TextView reductionText; //縮小状態文字



    /* **********************************************************************
     ~     OnCreate初期処理
     ********************************************************************** */

    //---------------------------------------------------------
    // Activity生成時
    //---------------------------------------------------------
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_mag_param_edit);

        context = this;

        //ActionBar
        DialogUtils.setActivityTitle(getString(R.string.Magnification), this);
        // 印刷設定を取得
        printSettings = PrintSettings2.getInstance();
        //選択中項目
        selectedIndex = CopyMenu.magnificationIndex(context, printSettings.getMagnification().getMagnification());
        // 項目リスト取得
        itemList = CopyMenu.magnificationItems(this, printSettings.getMagnification());

        //倍率の範囲
        String[] magnificationCustomData = getResources().getStringArray(R.array.Copy_MagnificationCustom_DisplayData);
        // Element 0 is the minimum and element 1 the maximum; Integer.valueOf throws
        // NumberFormatException if either entry is not a plain integer.
        minMagnification = Integer.valueOf(magnificationCustomData[0]);
        maxMagnification = Integer.valueOf(magnificationCustomData[1]);

        // 範囲外エラーメッセージ
        rangeErrorMessage = String.format(getString(R.string.Msg_MagRangeError), minMagnification, getString(R.string.Str_Percent), maxMagnification, getString(R.string.Str_Percent));

        //各種View取得
        LayoutInflater inflater = LayoutInflater.from(context);

        //縮小スイッチ
        reduction = printSettings.getMagnification().isEnabled();
        reductionText = (TextView) findViewById(R.id.copymag_txt_Reduction);
        // The label is set directly here because the change listener is attached only after
        // setChecked, so the initial setChecked does not update it.
        reductionText.setText(getString(reduction ? R.string.Magnification_On : R.string.Magnification_Off));
        reductionSwitch = (Switch) findViewById(R.id.copymag_swt_Reduction);
        reductionSwitch.setChecked(reduction);

        //Event
        reductionSwitch.setOnCheckedChangeListener(reductionCheckListener);

        //表示設定
        ((TextView) findViewById(R.id.common_txt_settingTitle)).setText(R.string.Magnification_Selected);
        // Tapping anywhere on the reduction row toggles it as well, through
        // reductionClickListener.
        findViewById(R.id.copymag_layout_Reduction).setOnClickListener(reductionClickListener);

        // キャンセルボタン押下イベント
        ((Button) findViewById(R.id.common_btn_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transitioning) return;
                blockInputBriefly();
                // Finishing here leaves printSettings untouched, so the row choice, any custom
                // value and the reduction toggle are all dropped.
                finish();
                ActivityHelper.logPrintSettings(printSettings);
            }
        });

        // OKボタン押下イベント
        ((Button) findViewById(R.id.common_btn_ok)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (transitioning) return;
                blockInputBriefly();
                // The reduction flag is saved whatever magnification is chosen.
                printSettings.getMagnification().setEnabled(reduction);

                if (CopyMenu.magnificationFromIndex(context, selectedIndex) == Magnification2.CUSTOM) {
                    // The custom row's value is stored as a String by the input dialog, so it is
                    // parsed back to an int here; the dialog's checks keep it numeric and inside
                    // the range.
                    int size = Integer.valueOf((String) itemList.get(selectedIndex).get("itemValue"));
                    MagnificationSetting magnificationSetting = printSettings.getMagnification();
                    magnificationSetting.setPercent(size);
                    // Writes back the object that getMagnification returned and setPercent already
                    // changed.
                    printSettings.setMagnification(magnificationSetting);
                }
                Magnification2 magnification = CopyMenu.magnificationFromIndex(context, selectedIndex);
                // The magnification type is set last, after any custom percent, and for presets
                // the stored percent is left as it was.
                printSettings.getMagnification().setMagnification(magnification);
                // The launching intent is returned unchanged as the result data; the caller sees
                // only RESULT_OK.
                Intent data = getIntent();
                setResult(RESULT_OK, data);
                finish();
                ActivityHelper.logPrintSettings(printSettings);
            }
        });
    }


    /* **********************************************************************
     ~     ActionBar設定
     ********************************************************************** */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (transitioning) return false;
        blockInputBriefly();

        // The up arrow closes the screen the same way as cancel, without saving, and still falls
        // through to the superclass handler.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }


    /* **********************************************************************
     ~     コンポーネントイベント
     ********************************************************************** */


    //ListView生成
    private void setupListView() {
        final MeasuredListView listView = (MeasuredListView) findViewById(R.id.copyMag_lst_parameter);

        adapter = new MagParamAdapter(context, itemList);
        listView.setAdapter(adapter);

        //選択項目が変更された際のイベント
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (transitioning) return;
                blockInputBriefly();
                // Header rows count in the click position, so they are subtracted to get an
                // itemList index; for example, with one header a click at position 3 selects index
                // 2.
                int pos = position - listView.getHeaderViewsCount();    //ヘッダー分の位置
                selectedIndex = pos;
                // Redraws the rows so only the new selectedIndex shows a checked radio button.
                adapter.notifyDataSetChanged();

                //カスタムを押した時に数値入力を表示
                if (CopyMenu.magnificationFromIndex(context, pos) == Magnification2.CUSTOM) {
                    showCustomInputDialog();
                }
            }
        });
    }


    // カスタム数値入力ダイアログ表示
    private void showCustomInputDialog() {
        LayoutInflater factory = LayoutInflater.from(context);
        final View numInputView = factory.inflate(R.layout.copy_num_input, null);
        final EditText numInput = (EditText) numInputView.findViewById(R.id.copy_edt_input);
        // Pre-fills the field with the custom row's current value.
        numInput.setText(itemList.get(selectedIndex).get("itemValue").toString());
        numInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                // Removing a leading zero edits the text, which calls this watcher again, so "007"
                // becomes "7" and a lone "0" becomes empty; zero can never be entered.
                if (s.toString().startsWith("0")) {
                    s.delete(0, 1);
                }
            }
        });
        final AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context).setView(numInputView);
        dialogBuilder.setTitle(String.format(getString(R.string.Magnification_Custom), minMagnification, maxMagnification));
        //キャンセルボタンの設定
        dialogBuilder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                if (transitioning) return;
                blockInputBriefly();
                // Cancelling the input dialog leaves the row's stored value and the selection as
                // they were.
                DialogUtils.setDialogShowing(dialog, true);
            }
        });
        //OKボタンの設定
        dialogBuilder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (transitioning) return;
                blockInputBriefly();

                String inputData = numInput.getText().toString();
                int inputValue = 0;
                try {
                    // An unparsable or int-overflowing input leaves inputValue at 0, which then
                    // fails the minimum check when the minimum is above zero.
                    inputValue = Integer.valueOf(inputData);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // If the range read in onCreate were 25 to 400, input "500" would fail the upper
                // check and "30" would pass; an empty field fails whatever the range.
                if (FileSorter.isEmpty(inputData) || inputValue < minMagnification || inputValue > maxMagnification) {
                    // 入力値エラー
                    DialogUtils.setDialogShowing(dialog, false);

                    // The error dialog has no title and shows the prepared range message; both its
                    // button and its cancel path make the same setDialogShowing call as a normal
                    // close.
                    DialogUtils.createDialog(CopyMagParamEditActivity.this, "", rangeErrorMessage, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (transitioning) return;
                            blockInputBriefly();
                            DialogUtils.setDialogShowing(dialog, true);
                        }
                    }, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            if (transitioning) return;
                            blockInputBriefly();
                            DialogUtils.setDialogShowing(dialog, true);
                        }
                    });

                    // Returns without touching itemList, so a rejected value never reaches the OK
                    // handler.
                    return;
                }

                DialogUtils.setDialogShowing(dialog, true);

                HashMap<String, Object> selectedParamItem = itemList.get(selectedIndex);
                selectedParamItem.remove("itemValue");
                // Stores the typed text itself, not the parsed number, so the OK handler must
                // parse it again.
                selectedParamItem.put("itemValue", inputData);
                adapter.notifyDataSetChanged();
            }
        });
        final AlertDialog dialog = dialogBuilder.create();
        // Only the buttons and the cancel listener below can close the dialog; a tap outside it
        // does not.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (transitioning) return;
                blockInputBriefly();
                DialogUtils.setDialogShowing(dialog, true);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Pairs with addDialog below so the base activity stops tracking this dialog once
                // it closes by any path.
                removeDialog(dialog);
            }
        });
        // TalkBack動作時の場合はキーボードを非表示にしておく
        if (ActivityHelper.isTalkBackEnabled(context)) {
            // With TalkBack on, the keyboard is hidden and the field is not focused.
            DialogUtils.hideSoftInput(dialog);
        } else {
            numInput.requestFocus();
            // Selecting the pre-filled text lets the first keystroke replace it rather than append
            // to it.
            numInput.selectAll();
            DialogUtils.showSoftInput(dialog);
        }

        // Registered with the base activity before it is shown.
        addDialog(dialog);
        dialog.show();
    }


    /* **********************************************************************
     ~     リスナー
     ********************************************************************** */

    //リストのデータ再表示
    @Override
    public void onResume(){
        // The adapter is built before the superclass resume runs, so the list has data when the
        // screen appears.
        setupListView();
        super.onResume();
    }


    //---------------------------------------------------------
    // 縮小ON/OFFイベント  (レイアウト)
    //---------------------------------------------------------
    View.OnClickListener reductionClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // Flips the flag and pushes it to the switch; setChecked then fires
            // reductionCheckListener, which updates the label.
            reduction = !reduction;
            reductionSwitch.setChecked(reduction);
        }
    };

    //---------------------------------------------------------
    // 縮小ON/OFFイベント (スイッチ)
    //---------------------------------------------------------
    CompoundButton.OnCheckedChangeListener reductionCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Single place where the switch state becomes the reduction flag, whether the switch
            // itself or the surrounding row was tapped.
            reduction = isChecked;

            reductionText.setText(getString(reduction ? R.string.Magnification_On : R.string.Magnification_Off));
        }
    };



}
