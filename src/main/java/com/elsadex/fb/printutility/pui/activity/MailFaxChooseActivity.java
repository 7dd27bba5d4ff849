/*
 * Shows a contact's addresses or numbers, passed in the launch intent, and returns the tapped one
 * to the calling screen. onCreate reads the job type and the list of maps and binds each map's
 * data1 value to a row. A tap goes through launchChoice, which formats the contact name and value
 * into the param extra, sets result code 1 and finishes. The base class's transitioning flag and
 * blockInputBriefly drop taps and menu presses that arrive during a transition.
 */
package com.elsadex.fb.printutility.pui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import app.copy.BaseDialogActivity;
import app.favorite.FavoriteType;
import app.store.DialogUtils;

import com.elsadex.fb.prt.PrintUtility.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 連絡先のメールアドレス、FAX番号を選択する画面。
 */
public class MailFaxChooseActivity extends BaseDialogActivity {
    /**
     * Read from the intent's param extra; each map's data1 entry is both shown in its row and
     * returned when chosen.
     */
    private ArrayList<HashMap<String, String>> contacts;

    // コンタクト経由で「メール送信・ファックス送信」に戻る場合、メールアドレス選択かFAX番号選択かの区別が必要
    private boolean isScanToMail = false;

    /**
     * 選択した連絡先を呼び出し元の画面へ返す
     */
    private void launchChoice(int position) {
        // Position indexes contacts directly, matching the adapter built from the same list; the
        // result intent's class is ScanToEmailActivity for scan to mail and FaxActivity otherwise.
        String email;
        Intent intent = new Intent();

        if (isScanToMail) {
            email = contacts.get(position).get("data1");
            intent.setClass(this, ScanToEmailActivity.class);
        } else {
            email = contacts.get(position).get("data1");
            intent.setClass(this, FaxActivity.class);
        }
        // The format receives the ContactName extra and then the chosen value.
        intent.putExtra("param", String.format(getString(R.string.Str_MailFaxContactFormat),
                getIntent().getSerializableExtra("ContactName"), email));

        // 選択結果を返して画面を閉じる
        MailFaxChooseActivity.this.setResult(1, intent);
        MailFaxChooseActivity.this.finish();
    }

    /*
    ***************************************************************************
    *
    * Overrides
    *
    ***************************************************************************
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.mail_fax_list);

        FavoriteType jobType = (FavoriteType) this.getIntent().getSerializableExtra("jobType");
        // Any job type other than SCAN_TO_MAIL is handled as fax number selection.
        isScanToMail = (jobType == FavoriteType.SCAN_TO_MAIL);

        String title = getString(R.string.Str_Mail_Choose_Title);
        DialogUtils.setActivityTitle(title, this);

        ListView lstAddress = (ListView) findViewById(R.id.mailfax_lst_address);

        contacts = (ArrayList<HashMap<String, String>>) this.getIntent().getSerializableExtra("param");

        String data[] = isScanToMail ? new String[]{"data1"} : new String[]{"data1"};

        SimpleAdapter adsc = new SimpleAdapter(this, contacts, R.layout.mail_fax_list_item, data,
                new int[]{R.id.mailfax_txt_itemValue});

        lstAddress.setAdapter(adsc);
        lstAddress.setOnItemClickListener(new ListView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View v, final int position, long id) {
                // Taps during a transition are ignored, and blockInputBriefly keeps a fast double
                // tap from returning two results.
                if (transitioning) {
                    return;
                }
                blockInputBriefly();

                launchChoice(position);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button finishes without setResult, so the caller gets the default cancelled
        // result.
        if (transitioning) {
            return false;
        }
        blockInputBriefly();

        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
