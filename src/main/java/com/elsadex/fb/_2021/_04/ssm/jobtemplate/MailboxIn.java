/*
 * Wraps a mailbox input element and picks up its optional DocumentHandling child during
 * construction.
 */
package com.elsadex.fb._2021._04.ssm.jobtemplate;

import moral.CDOMElement;

import org.w3c.dom.Element;

public class MailboxIn extends CDOMElement
{
    ///////////////////////////////////////////
    //
    // メンバ変数
    //
    ///////////////////////////////////////////
    
    private DocumentHandling documentHandling;
    
    ///////////////////////////////////////////
    //
    // コンストラクタ
    //
    ///////////////////////////////////////////    
    public MailboxIn(final Element element)
    {
        super(element);
        this.loadDocumentHandling();
    }
    
    ///////////////////////////////////////////
    //
    // ロード
    //
    ///////////////////////////////////////////    
    private void loadDocumentHandling()
    {
        // There is no assertion here. When the child is missing, the field stays null and
        // getDocumentHandling returns null, so callers must check for it.
        Element e = this.getFirstChildElement("DocumentHandling");
        if (e != null)
        {
            this.documentHandling = new DocumentHandling(e);
        }
    }
    
    ///////////////////////////////////////////
    //
    // ゲッタ
    //
    ///////////////////////////////////////////    
    public DocumentHandling getDocumentHandling()
    {
        return this.documentHandling;
    }
}
