/*
 * Holds one image matrix, a list of token codes, plus the stored password tokens, directions and
 * master PIN once they are loaded, all read through DatabaseHelper. LoadTemplate and
 * LoadTemplateByID fill the matrix from a template row. LoadPassword fills both the matrix and the
 * password from the stored password row and sets passwordLoaded. ShuffleTokens reorders the matrix
 * in place, getMatrixString joins its first 12 or 20 codes, and verifyPassword compares an entered
 * token sequence with the loaded password. The matrix, and where used the password, must be loaded
 * first, because these methods read the lists directly.
 */
package com.dalrorix.applock.manager;

import android.util.Log;

import com.dalrorix.applock.DalroRixApp;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TemplateManager
{
    private String templateID;
    private String imageType;
    /**
     * Token codes in display order. Each load replaces the whole list, and ShuffleTokens reorders
     * it in place.
     */
    private ArrayList<String> matrixCodes;
    private ArrayList<String> password;
    private ArrayList<String> passdirections;
    private String masterPin;

    private String templateName;

    /**
     * Set to true only after LoadPassword finds a stored row. LoadPassword(int) checks it before
     * trimming.
     */
    private boolean passwordLoaded=false;

    private String templcat="";
    private boolean hasSound=false;

    public TemplateManager()
    {
        masterPin="";
    }

    public boolean isSmallTemplate()
    {
        // A 12-token matrix counts as small. 20 is the size that LoadPassword(int) trims down
        // from.
        return matrixCodes.size()==12;
    }


    public ArrayList<String> getPassword()
    {
        return password;
    }

    public void DeletePassword()
    {
        DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
        db.deletePassword();
        db.close();
    }

    public ArrayList<String> getDirections()
    {
        return passdirections;
    }

    public void ShuffleTokens(String mode)
    {
        // Record each password token's matrix index before shuffling, so that slide mode can
        // compare its new position with its old one.
        ArrayList<Integer> prevpos = new ArrayList<Integer>();


        for (int i = 0; i < getPassword().size(); i++)
            prevpos.add(getMatrixCodes().indexOf(getPassword().get(i)));

       SecureRandom random = new SecureRandom();

        // Fisher-Yates shuffle from the end: each position i swaps with a random index in 0..i
        // drawn from SecureRandom.
        for (int i = matrixCodes.size() - 1; i > 0; i--) {
            int index = random.nextInt(i + 1);
            // Simple swap
            String a = matrixCodes.get(index);
            matrixCodes.set(index, matrixCodes.get(i));
            matrixCodes.set(i, a);

            int pos =  password.indexOf(matrixCodes.get(i));
            // In slide mode, if the code now at i is a password token and isinsamerow matches its
            // old index, the extra decrement plus the loop's own decrement makes the next pass
            // work on i-2.
            if (pos>=0 && mode.compareTo("slide")==0 && isinsamerow(i, prevpos.get(pos)))
            {
                i--;
            }
        }
    }

    private boolean isinsamerow(int newpos, int posinmatrix)
    {
        // Positions count as the same row when they are equal modulo 5, e.g. 2 and 7.
        if (newpos%5==posinmatrix%5)
            return true;
        else
            return false;
    }

    private boolean isinsamecol(int newpos, int posinmatrix)
    {
        String newposbyte = String.format("%02d", Integer.toBinaryString(newpos)).substring(0, 2);
        String originalpos = String.format("%02d", Integer.toBinaryString(posinmatrix)).substring(0, 2);
        if (newposbyte.compareTo(originalpos)==0)
            return true;
        else
            return false;
    }

    public void LoadTemplate(String templateName, String category)
    {
        DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
        ArrayList<String> res = db.getTemplateData(templateName, category);
        db.close();

        // Row layout read here: index 0 is the ID, index 1 holds comma-separated codes and index 3
        // is the image type. The split drops spaces around commas, e.g. "a , b" gives [a, b].
        this.templateID=res.get(0);
        List<String> items = Arrays.asList( res.get(1).split( "\\s*,\\s*" ) );

        ArrayList<String> tmp= new ArrayList<String>(items);
        this.matrixCodes=new ArrayList<String>(tmp.subList(0,tmp.size()));

        setTemplateName(templateName);
        this.imageType = res.get(3);
        // An image type of "2" marks a sound template.
        this.hasSound = res.get(3).compareTo("2")==0;
    }

    public boolean LoadTemplateByID(String templateID)
    {
        DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
        ArrayList<String> res = db.getTemplateDataByID(templateID);
        db.close();
        // An empty result means no template matched, and the fields stay unchanged.
        if (res.size()==0)
            return false;

        this.templateID=res.get(0);
        List<String> items = Arrays.asList( res.get(1).split( "\\s*,\\s*" ) );

        ArrayList<String> tmp= new ArrayList<String>(items);
        this.matrixCodes=new ArrayList<String>(tmp.subList(0,tmp.size()));

        this.hasSound = false;
        // In this row, index 3 holds the name and index 4 the category. The image type is fixed to
        // jpg.
        setTemplateName(res.get(3));
        this.imageType = "jpg";
        setTemplcat(res.get(4));

        return true;
    }

    //if matrix size is 4 and the matrix has 20 tokens - remove 8 non-password images so we will have 12 tokens
    public void LoadPassword(int matrixsize)
    {
        LoadPassword();
        // Only a size-4 request with a loaded password is trimmed. Every other case keeps the
        // matrix that LoadPassword set.
        if (matrixsize != 4 || !passwordLoaded)
            return;

        if (matrixCodes.size()!=20)
            return;

        int removedelements=0;
        // Removes non-password codes at i without advancing, since each removal shifts the next
        // code into i. It stops after 8 removals, so 20 codes become 12.
        for (int i=0;;)
        {
            if (!password.contains(matrixCodes.get(i)))
            {
                matrixCodes.remove(i);
                removedelements++;
                if (removedelements==8)
                    break;
            }
            else
                i++;
        }
    }

    public boolean hasSound()
    {
        return this.hasSound;
    }

    public void LoadPassword()
    {
        DatabaseHelper db = new DatabaseHelper(DalroRixApp.getAppContext());
        ArrayList<String> res = db.getPasswordData();
        db.close();
        // With no stored row, passwordLoaded becomes false and the previous lists are kept.
        if (res.size()==0)
        {
            passwordLoaded=false;
            return;
        }

        passwordLoaded=true;
        // Password row layout: 0 is the template ID, 1 the matrix codes, 2 the password codes, 3
        // the master PIN, and 4 the optional directions.
        this.templateID=res.get(0);
        List<String> items = Arrays.asList( res.get(1).split( "\\s*,\\s*" ) );

        ArrayList<String> tmp= new ArrayList<String>(items);
        this.matrixCodes=new ArrayList<String>(tmp.subList(0,tmp.size()));

        items = Arrays.asList( res.get(2).split( "\\s*,\\s*" ) );
        this.password=new ArrayList<String>(items);

        this.hasSound = false;
        this.imageType = "jpg";

        setMasterPin(res.get(3));
        String sDirections = res.get(4);
        // Null or blank directions give an empty list instead of the single empty item that split
        // would return.
        if (sDirections == null || sDirections.trim().isEmpty())
            this.passdirections = new ArrayList<String>();
        else {
            items = Arrays.asList(res.get(4).split("\\s*,\\s*"));
            this.passdirections = new ArrayList<String>(items);
        }
    }

    /**
     * Counts matches and returns true only when the count equals the password length. Fixed mode
     * compares position by position. Other modes give each password token a group of lastcheck
     * entries, and any entry in the group can match. For example, with matrixrows 4 and not
     * vertical, lastcheck is 3, so token i is checked at entries 3i through 3i+2.
     */
    public synchronized boolean verifyPassword(ArrayList<String> enteredpassword,  ArrayList<String> enteredDirections,  String passwordmode, int matrixrows, boolean vertical)
    {
        int matches=0;

        int passwordlength = password.size();

        Log.d("orel", Integer.toString(password.size()));

        //fixed mode - only the first passwordlength tokens are checked
        if (passwordmode.compareTo("fixed")==0)
        {
            for (int i = 0; i < passwordlength; i++)
            {
                // Here enteredpassword needs at least passwordlength items, or get throws.
                if (enteredpassword.get(i).compareTo(password.get(i)) == 0)
                    matches++;
            }
        }
        else
        {
            //multi mode -> the entered directions must match as well
            boolean multimode = passwordmode.compareTo("multi")==0;
            for (int i=0; i < passwordlength ; i++)
            {
                // lastcheck is matrixrows-1 only when the mode is neither multi nor vertical. In
                // every other case it is matrixrows.
                int lastcheck=(matrixrows-1);

                if (multimode)
                    lastcheck = matrixrows;
                else if (vertical && !multimode)
                    lastcheck = matrixrows;

                for (int j=0;j<lastcheck;j++)
                {
                    int mypos = (i*(lastcheck))+j;
                    if (enteredpassword.size()>mypos  && enteredpassword.get(mypos).compareTo(password.get(i)) == 0) {
                        // In multi mode, each hit also needs entered direction i to equal stored
                        // direction i.
                        if (multimode && passdirections != null) {
                            if (enteredDirections.get(i).compareTo(passdirections.get(i)) == 0)
                                matches++;
                        } else
                            matches++;
                    }
                }
            }
        }
        boolean isgood = matches == passwordlength;
        return isgood;
    }

    public ArrayList<String> getMatrixCodes() {
        return matrixCodes;
    }

    public String getMatrixString(int matrixsize) {

        int nbcells;
        // matrixsize 5 gives 20 cells and any other value gives 12. matrixCodes must hold at least
        // that many codes.
        if (matrixsize == 5)
            nbcells = 20;
        else
            nbcells = 12;

        String str = "";
        String bydelim="";
        for (int i=0; i<nbcells; i++ )
        {
            // Codes a, b, c join as "a,b,c", with no comma at the end.
            str += bydelim + matrixCodes.get(i);
            bydelim = ",";
        }

        return str;

    }
    public void setMatrixCodes(ArrayList<String> matrixCodes) {
        this.matrixCodes = matrixCodes;
    }

    public String getImageType() {
        return imageType;
    }


    public String getTemplateID() {
        return templateID;
    }

    public boolean isPasswordLoaded() {
        return passwordLoaded;
    }

    public void setPasswordLoaded(boolean passwordLoaded) {
        this.passwordLoaded = passwordLoaded;
    }

    public String getMasterPin() {
        return masterPin;
    }

    public void setMasterPin(String masterPin) {
        this.masterPin = masterPin;
    }

    public String getTemplateName() {
        return templateName;
    }

    public void setTemplateName(String templateName) {
        this.templateName = templateName;
    }

    public String getTemplcat() {
        return templcat;
    }

    public void setTemplcat(String templcat) {
        this.templcat = templcat;
    }
}
