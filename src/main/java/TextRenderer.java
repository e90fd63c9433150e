/*
 * Provides four system fonts created once at class load and a greedy word-wrap routine that splits
 * text into lines no wider than a given width. drawWrappedText draws each line one font height
 * below the last. countWrappedLines runs the same wrapping without drawing, so callers can size a
 * text area. The two give the same breaks only when they use the same font.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * Fonts and word-wrapped text drawing
 **/
public final class TextRenderer
{
    

    public static Font boldSmallFont;
    public static Font boldMediumFont;
    public static Font boldLargeFont;
    public static Font plainSmallFont;
        
    static {
        boldSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
        boldMediumFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
        boldLargeFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_LARGE);
        plainSmallFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    }

    
    public static void drawWrappedText(String text, Graphics g, int x, int y,  int width, int anchor)
{
    // wordEnd and textEnd carry over between lines: textEnd holds the end of the last word that
    // fitted, which is the fallback when the next word overflows.
    int wordStart = 0,lineStart = 0, wordEnd = 0, textEnd = 0;
    Font f = g.getFont();
        while((text != null) && (text.length() > 0) && (lineStart < text.length() ))
        {
            wordStart = lineStart;
            while(wordEnd < text.length())
            {
                textEnd = wordEnd;
                // Extends the candidate line to the next space; with no space left, it runs to the
                // end of the text.
                wordEnd = text.indexOf(' ',wordStart);
                if(wordEnd == -1)
                    wordEnd = text.length();
                int posChar = text.substring(lineStart, wordEnd).indexOf('\n');
                int posSpace = text.substring(lineStart, wordEnd).indexOf(' ');
                // A newline ends the line there, unless the text up to it is already too wide, in
                // which case the line ends after the last word that fitted.
                if(posChar != -1){
                    wordEnd = lineStart +posChar ;
                     if(f.substringWidth(text, lineStart, wordEnd-lineStart ) > width) 
                         wordEnd = textEnd;
                    break;
                    }
                if(f.substringWidth(text, lineStart, wordEnd-lineStart ) > width){  // no horizontal scroll, so long words are wrapped too
                    // A single word wider than the width is cut: tempWidth grows until that many
                    // characters reach the width, and one fewer is drawn; e.g. with 10-pixel
                    // characters and width 100 it stops at 10 and draws 9.
                    if(posSpace == -1){
                        int tempWidth = 1;
                        
                        while(f.substringWidth(text, lineStart, tempWidth) < width)
                            tempWidth+= 1;
                        
                        textEnd = wordEnd = lineStart+(tempWidth-1);
                        // HCENTER|VCENTER is centred by hand within width and drawn with TOP|LEFT,
                        // because MIDP text drawing does not accept VCENTER.
                        if(anchor==(Graphics.HCENTER | Graphics.VCENTER))
                            g.drawSubstring(text, lineStart, textEnd-lineStart, x+((width-(f.substringWidth(text, lineStart, textEnd-lineStart))) >>1), y, Graphics.TOP | Graphics.LEFT);
                        else
                            g.drawSubstring(text, lineStart, textEnd-lineStart, x, y, anchor);
                        // No separator is skipped after a cut word, so the next line starts at the
                        // very next character.
                        lineStart = wordEnd;
                        y += f.getHeight();
                        wordStart = lineStart;
                        continue;
                    }
                    wordEnd = textEnd;
                    break;
                }
                // The word fitted; the next search starts just past its space.
                wordStart = wordEnd+1;
            }
             if(anchor==(Graphics.HCENTER | Graphics.VCENTER)) 
                g.drawSubstring(text, lineStart, wordEnd-lineStart, x+((width-(f.substringWidth(text, lineStart, wordEnd-lineStart))) >>1), y, Graphics.TOP | Graphics.LEFT);
            else
                g.drawSubstring(text, lineStart, wordEnd-lineStart, x, y, anchor);
            // Skips the space or newline that ended the line. Example: for "ab cd ef" where only
            // "ab cd" fits, this draws "ab cd", then "ef" starting at index 6.
            lineStart = wordEnd+1;
            y += f.getHeight();
        } 
}
  public static byte countWrappedLines(String text, Font font,  int width)
    {
        // Returned as a byte, so counts above 127 wrap to negative; null or empty text gives 0.
        byte linesCount = 0;
        int wordStart = 0,lineStart = 0, wordEnd = 0, textEnd = 0;
        Font f = font;
        while((text != null) && (text.length() > 0) && (lineStart < text.length() ))
        {
            wordStart = lineStart;
            while(wordEnd < text.length())
            {
                textEnd = wordEnd;
                wordEnd = text.indexOf(' ',wordStart);
                if(wordEnd == -1)
                    wordEnd = text.length();
                int posChar = text.substring(lineStart, wordEnd).indexOf('\n');
                int posSpace = text.substring(lineStart, wordEnd).indexOf(' ');
                if(posChar != -1){
                    wordEnd = lineStart +posChar ;
                     if(f.substringWidth(text, lineStart, wordEnd-lineStart ) > width) 
                         wordEnd = textEnd;
                    break;
                    }
                if(f.substringWidth(text, lineStart, wordEnd-lineStart ) > width){  // no horizontal scroll, so long words are wrapped too
                    if(posSpace == -1){
                        int tempWidth = 1;
                        
                        while(f.substringWidth(text, lineStart, tempWidth) < width)
                            tempWidth+= 1;
                        
                        textEnd = wordEnd = lineStart+(tempWidth-1);
                        lineStart = wordEnd;
                        wordStart = wordEnd;
                        // Each cut piece of an over-long word counts as a line of its own.
                        linesCount++;
                        continue;
                    }
                    wordEnd = textEnd;
                    break;
                }
                wordStart = wordEnd+1;
            }
            linesCount++;
            lineStart = wordEnd+1;
        }
        return linesCount;
}
    
    
    
}
