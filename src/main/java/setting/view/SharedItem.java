/*
 * Plain holder pairing a display name with a phone number.
 */
package setting.view;

public class SharedItem {
    public String name;//真实的名字
    public String phone;
}
