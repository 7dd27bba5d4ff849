/*
 * Shows a dialog that saves a job record as a named favorite or renames an existing favorite. It
 * reads the item, its type, an existing row id and an old name from Intent extras, and an empty
 * old name selects new-save mode. The OK listener checks for a duplicate name, then the
 * 30-favorite limit, and then either inserts a new favorite or updates the existing row. Each
 * database helper opens its own JobDatabase and closes it before returning. A text watcher keeps
 * OK disabled while the name field is empty.
 */
package com.elsadex.fb.printutility.pui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.elsadex.fb.prt.PrintUtility.R;
import com.elsadex.fb.printutility.settings.JobRecord;

import app.copy.BaseDialogActivity;
import app.favorite.FavoriteType;
import app.store.DialogUtils;
import app.store.FileSorter;
import app.store.JobDatabase;

/**
 * お気に入りを保存するアクティビティ
 */
public class FavoriteSaveActivity extends BaseDialogActivity {

    /** 名前入力フィールド */
    private EditText nameEdit = null;

    /** OKボタン */
    private Button okButton;

    /** 保存する項目の型 */
    private FavoriteType jobType;

    /** 保存する項目 */
    private Object favoriteItem;

    /** リネームを行う際に使う既存のファイルID */
    private int favoriteRowId;

    /** リネーム時の既存の名前 */
    private String savedName;

    /**
     * 画面の初期化
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // xml のロード
        setContentView(R.layout.favorite_save);

        // ボタンにリスナを追加
        initViews();

        // ソフトキーボードを隠す
        DialogUtils.hideSoftInput(this);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // While transitioning is set, menu selections are ignored so that a second tap cannot act
        // during a screen change.
        if (transitioning) {
            return false;
        }

        blockInputBriefly();

        switch (item.getItemId()) {
            case android.R.id.home:
                // The case has no break, so after finish() control still reaches the super call
                // and its result is returned.
                finish();
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * viewの初期化
     */
    private void initViews() {
        // 左ボタン（キャンセル）設定
        Button leftButton = (Button)findViewById(R.id.favorite_btn_Left);
        leftButton.setText(android.R.string.cancel);
        leftButton.setOnClickListener(cancelListener);

        // 右ボタン（OK）にリスナ設定
        okButton = (Button)findViewById(R.id.favorite_btn_Right);
        okButton.setOnClickListener(okListener);

        // 名前の入力フィールドにリスナ設定
        nameEdit = (EditText)findViewById(R.id.favorite_edt_name);
        // The watcher is attached before the initial text is set below, so that initial text
        // already decides whether OK starts enabled.
        nameEdit.addTextChangedListener(nameWatcher);

        // 保存する項目の受け取り
        favoriteItem  = getIntent().getSerializableExtra("param");
        // A missing favoriteRowId becomes -1, which the limit and duplicate checks treat as having
        // no existing row.
        jobType       = (FavoriteType)getIntent().getSerializableExtra("jobType");

        // 既存のお気に入りの行ID（指定がなければ -1）
        favoriteRowId = getIntent().getIntExtra("favoriteRowId", -1);

        // リネーム操作の場合はここに既存のfile名
        savedName     = getIntent().getStringExtra("favoriteSaveName");

        nameEdit.setSelectAllOnFocus(true);
        // An empty savedName means a new save; anything else means a rename, which changes the
        // title, the starting text and the OK label.
        if (FileSorter.isEmpty(savedName)) {
            // 新規ファイルの場合。
            DialogUtils.setActivityTitle(getString(R.string.Str_FavoriteSave_Title), this);
            nameEdit.setText(generateDefaultName());
            okButton.setText(android.R.string.ok);
        } else {
            // リネームの場合
            DialogUtils.setActivityTitle(getString(R.string.Str_Menu_NameChange), this);
            nameEdit.setText(savedName);
            okButton.setText(R.string.BtnSave);
        }
    }


    /**
     * 空のファイル名フィールドに使う適切な名前
     */
    private String generateDefaultName() {
        int nameId = jobType.getDefaultNameResId();

        // 既定名を持たない種別の場合は空
        if (nameId == FavoriteType.defaultResId) {
            // An empty default name leaves the OK button disabled through the text watcher.
            return "";
        }

        // 重複しない番号を付けた名前を生成します。
        int suffixNumber = 1;
        // The resource is formatted with the counter. For example, if the names for 1 and 2 are
        // both taken, the loop stops at 3 and returns that name.
        String name = getString(nameId, suffixNumber);
        // Each check opens and closes the database once, so the number of queries grows with the
        // number of names already taken.
        while (isNameTaken(name)) {
            suffixNumber++;
            name = getString(nameId, suffixNumber);
        }

        return name;
    }

    /**
     * DBに保存する
     *
     * @param name お気に入り名
     */
    private void saveNewFavorite(String name) {
        JobDatabase jobDB = new JobDatabase(getBaseContext());
        jobDB.openDefault();
        // favoriteItem must be a JobRecord. The name and timestamp are set on it before it is
        // saved, so the stored record holds both.
        final JobRecord jobRecord = (JobRecord)favoriteItem;
        jobRecord.setName(name);
        jobRecord.stampNow();

        jobDB.saveFavorite(favoriteItem, jobType);

        jobDB.closeAll();
    }

    /**
     * DBに保存するデータが上限に達しているかどうか
     *
     * @return true：上限に達している、false：達していない
     */
    private boolean isFavoriteNumLimitReached() {
        JobDatabase jobDB = new JobDatabase(this);
        jobDB.openDefault();

        // 上限 30 に達しているか
        boolean limitReached = jobDB.countFavorites() >= 30;

        // When favoriteRowId names an existing row, the limit is ignored because that row is
        // updated rather than added. For example, with 30 stored favorites a new save is refused,
        // but a rename is allowed.
        if (favoriteRowId != -1) {
            // 既存のお気に入りの更新は上限の対象外
            limitReached = false;
        }

        jobDB.closeAll();

        return limitReached;
    }


    /**
     * OKボタン押下イベントリスナ
     */
    private View.OnClickListener okListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (transitioning) {
                return;
            }
            blockInputBriefly();

            String name = nameEdit.getText().toString();

            // 入力された名前が既存のファイル名と重複していないかチェック（同じファイルは除く）
            if (isNameTaken(name)) {
                DialogUtils.createAlertDialog(FavoriteSaveActivity.this,
                        R.string.Msg_ErrorFavoriteNameRepeated);
                return;
            }

            // ファイル数の上限チェック
            if (isFavoriteNumLimitReached()) {
                DialogUtils.createAlertDialog(FavoriteSaveActivity.this,
                        R.string.Msg_ErrorFavoriteNumUpperLimit);
                return;
            }

            // 保存処理
            if (!FileSorter.isEmpty(savedName)) {
                // リネーム操作
                if (!savedName.equals(name)) {
                    // If the name is unchanged, nothing is written and no RESULT_OK is set, but
                    // the dialog still closes.
                    renameFavorite(name);
                    setResult(Activity.RESULT_OK);
                }
                finish();

            } else {
                // ファイル保存操作
                saveNewFavorite(name);
                // The activity finishes only when the user dismisses the completion dialog, not
                // right after saving.
                DialogUtils.createAlertDialogWithListener(FavoriteSaveActivity.this,
                            R.string.Msg_FavoriteSave_Complete,
                            (dialogInterface, i) -> finishActivity(dialogInterface, i));
            }
        }

        private void finishActivity(DialogInterface dialogInterface, int i) {
            finish();
        }
    };

    /**
     * 名前が既存のものとかぶっているかどうか
     *
     * @param name 名前
     */
    private boolean isNameTaken(String name) {
        JobDatabase favoriteDB = new JobDatabase(this);
        favoriteDB.openDefault();

        int rowId = favoriteDB.findFavoriteId(name);
        // rowId -1 means no favorite has this name. A match with favoriteRowId is the row being
        // renamed, so it is not a conflict. In a new save, favoriteRowId is -1, so any match
        // counts as a duplicate.
        boolean repeated = -1 != rowId && rowId != favoriteRowId;

        favoriteDB.closeAll();

        return repeated;
    }

    /**
     * リネームを行う
     *
     * @param name 新しい名前
     */
    private void renameFavorite(String name) {
        JobDatabase jobDB = new JobDatabase(this);
        jobDB.openDefault();

        // 名前を変更して既存の行を更新する
        ((JobRecord)favoriteItem).setName(name);
        // The existing row is overwritten by its id with the renamed item, including the rest of
        // its fields.
        jobDB.updateFavorite(favoriteItem, favoriteRowId);

        jobDB.closeAll();
    }

    /**
     * 画面起動
     */
    @Override
    public void onResume() {
        super.onResume();

        FileSorter.isEmpty(savedName);
    }

    /** 入力フィールドの変化を検知するリスナ */
    private TextWatcher nameWatcher = new TextWatcher() {
        /**
         * 入力された
         *
         * {@inheritDoc}
         */
        public void afterTextChanged(Editable s)    {
            String name = nameEdit.getText().toString();
            // OK is enabled exactly when the field is non-empty, which keeps empty names from
            // reaching the checks in okListener.
            if (FileSorter.isEmpty(name)) {
                okButton.setEnabled(false);
            } else {
                okButton.setEnabled(true);
            }
        }

        public void beforeTextChanged(CharSequence s,   int start, int count, int after) {
        }
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

    };

    /** キャンセルボタン押下イベントリスナ */
    private View.OnClickListener cancelListener = new View.OnClickListener(){
        /**
         * クリックされた
         *
         * @see android.view.View.OnClickListener#onClick(android.view.View)
         */
        @Override
        public void onClick(final View v){
            // Cancel follows the same transition guard as OK, and it closes without setting a
            // result.
            if (transitioning) {
                return;
            }
            blockInputBriefly();
            finish();
        }
    };
}
