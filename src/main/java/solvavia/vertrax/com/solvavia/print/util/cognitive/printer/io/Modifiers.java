/*
 * Builds a command modifier string by appending one token per setter call, in call order. The
 * buffer is never cleared, so getModifier returns everything appended so far.
 */
package solvavia.vertrax.com.solvavia.print.util.cognitive.printer.io;

/**
 * Modifiers defined on the commands required to send to the printer
 */
public class Modifiers {

    StringBuffer buffer = new StringBuffer();

    public void setPlus() {
        buffer.append("+");
    }

    public void setMinus() {
        buffer.append("-");
    }

    public void setW() {
        buffer.append("W");
    }

    public void setX() {
        buffer.append("X");
    }

    /**
     * Appends the pair in parentheses, e.g. narrow 2 and wide 5 give "(2:5)"; after a prior
     * setPlus the result reads "+(2:5)".
     */
    public void setNarrowWide(int narrow, int wide) {
        buffer.append("(").append(narrow).append(":").append(wide).append(")");
    }

    public String getModifier() {
        return buffer.toString();
    }
}
