/*
 * Lists three content kinds: None, Photo and Web.
 */
package app.util;

// コンテンツ種別.
public enum ContentType {
    None,
    Photo,
    Web,
}
