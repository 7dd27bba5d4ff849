package com.elsadex.fb.printutility.ui.scan;

import android.content.Context;

import com.elsadex.fb.prt.PrintUtility.R;

import java.security.cert.X509Certificate;

import app.store.CertificateInfo;
import app.store.FileSorter;

/**
 * 証明書・ホスト名の確認メッセージ
 */
class CertificateMessages {

    static String getCertificateMessage(Context context, CertificateInfo info) {
        X509Certificate cert = info.getCertificate();
        return String.format(context.getString(R.string.Msg_Certificate_Notice),
                cert.getSubjectX500Principal().getName(), cert.getIssuerX500Principal().getName(),
                FileSorter.formatDate(cert.getNotBefore()), FileSorter.formatDate(cert.getNotAfter()));
    }

    static String getHostnameMessage(Context context, String hostname) {
        return String.format(context.getString(R.string.Msg_HostConfirm_Notice), hostname);
    }
}
