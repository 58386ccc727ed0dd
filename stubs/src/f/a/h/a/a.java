/*
 * Stand-in for the decoder that the launch's package check calls (f.a.h.a.a); its library can't be had.
 * It decodes nothing: a(text) hands the text back as it came, so the check in uiyplayhvl refuses, as
 * its code says.
 */
package f.a.h.a;

public class a {

    public void b(String key) {
    }

    public String a(String text) {
        return text;
    }
}
