/*
 * Declares a class with no fields, constructors or methods of its own.
 */
package jp.co.velsavex.Social;

public class TwitterOAuthHelper {
}
