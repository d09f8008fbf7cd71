/*
 * Scrolls a list of title-and-text items upward through a margined area of the applet, highlights
 * the item under the pointer, and opens that item's link when it is clicked. init reads every
 * parameter and loads the items from numbered parameters or from a pipe-separated text file. It
 * word-wraps each title and text, then calls typer once per item to fix every line's x offset and
 * its y relative to the top of the whole list. run then lowers the shared offset Y by one pixel
 * per tick, pauses at item tops, repeats the pointer hit test and repaints. update draws the
 * visible lines into a margin-sized buffer and copies it into a full-size buffer that holds the
 * background and border; hp, cy and stbstatus are shared between the scroll thread and the mouse
 * handlers.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Event;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataInputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

public class advnewsscroll extends Applet implements Runnable{

    /**
     * The scroll thread. start creates it when none exists; stop stops it and clears the
     * reference, so the next start creates a new thread.
     */
    Thread runner;
    /**
     * itemIdx and entry are shared loop counters: typer lays out only the item at itemIdx, so init
     * sets itemIdx before each call, and update and typer reuse both.
     */
    int w,h,scroll_delay,border_thickness,itemIdx,num,left_margin,top_margin,right_margin,
    bottom_margin,lineNo,maxWidth,entry,bos,pspace,tmaxas,tmaxdes,maxas,maxdes,
    yspace_text,yspace_title,durum;
    String kelime="",bgstr="",regcode="",infostr="",bs2="";

    Color bgc,titlec,textc,htitlec,htextc,borderc,curtitlec,curtextc;

    String title_align="",text_align="",ft="",bs="",title_underline="",text_underline="",
    bosluk=" ",spmode="",input_text="",text_file="";
    String unrega=" Unregistered A. News Scroll Java applet. http://applet-site.example/";

    Font tnf,nf;
    FontMetrics tfmetrics,fmetrics;
    /**
     * Indexed 1..num, with index 0 unused. dur is 1 only for an item with a nonblank link, and stb
     * holds the resolved link that is shown in the status bar.
     */
    String[] texts,links,stb,tit;
    int[] dur,satirsayh;
    /**
     * satirh and satir hold the wrapped title and text lines of each item at indexes 1..100, and
     * satirsayh and satirsay count those lines.
     */
    String[] target_frame,satirh[],satir[];
    int[] satirsay;
    StringTokenizer st2,st3;
    int yPos, image_xposition, image_yposition;
    /**
     * First index 0 is for text lines and 1 is for title lines; x is the offset inside the text
     * area and y is the baseline measured from the top of the list.
     */
    int[][][] xht,yht;
    /**
     * ptop and pbot are an item's top and bottom in list coordinates; pmode is 1 for an item that
     * starts a page in page mode.
     */
    int[] ysize,ptop,pbot,pmode;
    /**
     * Y is the scroll offset added to every stored y. hp is the item under the pointer or -1,
     * tuthp is the hp seen at the previous mouseMove, and cx and cy are the last pointer position.
     */
    int Y,sdly,parag_delay,borderPass,linew,cx,cy,itemNo,hp=-1,tuthp;
    boolean rg=false,bfile=false,
    bgbool=false,stbstatus=false,buffersReady=false;
    /**
     * offimg is the full-size frame, offimg2 is the margin-sized text buffer, and bosimg is a
     * snapshot of the empty offimg2 used to clear it each frame.
     */
    Image offimg,offimg2,bgimage,bosimg;
    Graphics offg,offg2,offg3;
    URL u;
    Vector vect;


/**
 * Everything is built here before the scroll thread draws: parameters, item arrays, wrapped lines,
 * the layout and the image buffers. buffersReady becomes true only at the end.
 */
public void init()
{

    setBackground(Color.white);
    buffersReady=false;
    hp=-1;
    tuthp=-1;
    // Puts the pointer far above the area so the hit test starts with no item found.
    cy=-1000;

    vect = new Vector();

//----------------------------------------------------------------------------------

    regcode=getParameter("regcode");
    if(regcode!=null)
    {
        if(regcode.equals("REGCODE_PLACEHOLDER_1")||regcode.equals("REGCODE_PLACEHOLDER_2"))
        {
            rg=true;
        }
    }

    infostr=getParameter("info");
    // Any other info value sets durum to 1, and typer then replaces every text line with an error
    // message.
    if(!infostr.equals("Applet by Jane Doe,applet-site.example"))
    {
        durum=1;
    }

    // Colours are parsed as hexadecimal, so the default 16777215 is 0xFFFFFF (white).
    bgc=new Color(intParam("bgcolor",16,16777215));
    titlec=new Color(intParam("title_color",16,0));
    textc=new Color(intParam("text_color",16,0));
    htitlec=new Color(intParam("highlight_title_color",16,0));

    htextc=new Color(intParam("highlight_text_color",16,0));
    bgstr=getParameter("bgimage");

    if(bgstr==null)
    {
        bgbool=false;
    }
    else
    {
        // Only names ending in .gif or .jpg, all lower case or all upper case, turn on the
        // background image.
        if(bgstr.endsWith(".gif")||bgstr.endsWith(".GIF")||
           bgstr.endsWith(".jpg")||bgstr.endsWith(".JPG"))
           {
               bgbool=true;
           }
    }

    show();

    if (bgbool)
    {
        // Waiting for the whole image lets init draw it into offimg at once; an interruption turns
        // the image off.
        MediaTracker mtb = new MediaTracker(this);
        bgimage=getImage(getCodeBase(), bgstr);
        mtb.addImage(bgimage,1);
        try{mtb.waitForAll();}
        catch (InterruptedException e) {bgbool=false;}
        image_xposition=intParam("image_xposition",10,0);
        image_yposition=intParam("image_yposition",10,0);
    }

//----------------------------------------------------------------------------------

    title_align=stringParam("title_align","left");
    text_align=stringParam("text_align","left");

    ft=stringParam("title_font_type","Arial");
    // Style and size are parsed in base 10; the style defaults to Font.BOLD.
    tnf=new Font(ft,intParam("title_font_style",10,Font.BOLD),intParam("title_font_size",10,12));

    tfmetrics=getFontMetrics(tnf);

    ft=stringParam("text_font_type","Arial");
    nf=new Font(ft,intParam("text_font_style",10,Font.BOLD),intParam("text_font_size",10,12));

    fmetrics=getFontMetrics(nf);
    scroll_delay=intParam("scroll_delay",10,30);
    border_thickness=intParam("border_thickness",10,0);
    borderc=new Color(intParam("border_color",16,0));

    input_text=stringParam("input_text","from_parameters");
    text_file=stringParam("text_file","input.txt");
    if(input_text.equals("from_file"))
    {
        bfile=true;
    }
    else
    {
        bfile=false;
    }

    if(!bfile)
    {
        itemIdx=1;
        // Counting stops at the first index where the text and title are both missing or both
        // blank, and the decrement leaves itemIdx at the last good index. Example: text1, title1
        // and text2 are set and index 3 has neither, so the loop stops at 3 and num=2.
        while(true)
        {
            bs=getParameter("text"+itemIdx);
            bs2=getParameter("title"+itemIdx);
            if(bs==null&&bs2==null)
            {
                itemIdx--;
                if(itemIdx<0)
                {
                    itemIdx=0;
                }
                break;
            }
            else if((bs==null||bs.trim().equals(""))&&(bs2==null||bs2.trim().equals("")))
            {
                itemIdx--;
                if(itemIdx<0)
                {
                    itemIdx=0;
                }
                break;
            }
            else
            {
                itemIdx++;
            }
        }
        num=itemIdx;
    }
    else
    {
        try
        {
          DataInputStream in;
          URL urlin = new URL(getCodeBase(), text_file);

          URLConnection urlConn = urlin.openConnection();
          urlConn.setDoInput(true);
          urlConn.setUseCaches(false);

          in = new DataInputStream(urlConn.getInputStream());
          itemIdx=1;
          // Reading stops at end of file, at a blank line, or at any line of three characters or
          // fewer; each kept line is stored in vect.
          while(true)
          {
            bs=in.readLine();
            if(bs==null)
            {
                itemIdx--;
                if(itemIdx<0)
                {
                    itemIdx=0;
                }
                    break;
            }

            else if(bs.trim().equals("")||bs.length()<=3)
            {
                itemIdx--;
                if(itemIdx<0)
                {
                    itemIdx=0;
                }
                    break;
            }
            else
            {
                vect.addElement(bs);
                itemIdx++;
            }
           }
           in.close();

           // If the read fails, num keeps its default of 0, the lines read so far are dropped and
           // all arrays hold only the unused index 0.
           num=itemIdx;
        }
        catch(Exception e)
        {
            vect.removeAllElements();
        }
    }

    // Sized num+1 so that indexes 1..num are valid. A row length of 101 allows up to 100 wrapped
    // lines per title or text.
    texts=new String[num+1];
    links=new String[num+1];
    stb=new String[num+1];
    tit=new String[num+1];
    dur=new int[num+1];
    target_frame=new String[num+1];
    satirsayh=new int[num+1];
    satirh=new String[num+1][101];
    satir=new String[num+1][101];

    satirsay=new int[num+1];
    xht=new int[2][num+1][101];
    yht=new int[2][num+1][101];
    ysize=new int[num+1];
    ptop=new int[num+1];
    pbot=new int[num+1];
    pmode=new int[num+1];


    entry=1;
    if(bfile)
    {
    Enumeration enu=vect.elements();
    bs="";

    while(enu.hasMoreElements())
    {

        bs=(String)enu.nextElement();

         // Returning the "|" delimiters as tokens lets vp count separators, so the fields are
         // title|text|link|target. In "A||c", c follows two separators and becomes the link,
         // because an empty field still keeps its place; fields after the fourth are ignored.
         StringTokenizer stm = new StringTokenizer(bs,"|",true);
         int vp=0;
         target_frame[entry]="_self"; //default

         while(stm.hasMoreTokens())
         {
            bs=stm.nextToken();
            if(bs.equals("|"))
            {
                vp++;
            }
            else
            {
               if(bs==null){bs="";}
               if(vp==0){tit[entry]=bs;}
               if(vp==1){texts[entry]=bs;}
               if(vp==2){links[entry]=bs;}
               if(vp==3){target_frame[entry]=bs;}
            }//else
        }//while

     entry++;
    }//while
    }//if


//******************************************************************************

    for(itemIdx=1;itemIdx<=num;itemIdx++)
    {

        // In file mode these fields were already filled from vect.
        if(!bfile)
        {
            texts[itemIdx]=getParameter("text"+itemIdx);
            tit[itemIdx]=getParameter("title"+itemIdx);
            links[itemIdx]=getParameter("link"+itemIdx);
            target_frame[itemIdx]=getParameter("target_frame"+itemIdx);
        }

        if(texts[itemIdx]==null){texts[itemIdx]="";}
        if(tit[itemIdx]==null){tit[itemIdx]="";}
        if(links[itemIdx]==null){links[itemIdx]="";}
        if(target_frame[itemIdx]==null)
        {
            target_frame[itemIdx]="_self";
        }

        if(links[itemIdx]==null)
        {
            links[entry]="";
            dur[itemIdx]=0;
        }//if

        else
        {
            // A link counts only if it is nonblank; dur then decides both highlighting and whether
            // a click opens anything.
            dur[itemIdx]=1;
            if(links[itemIdx].trim().equals(""))
            {
                dur[itemIdx]=0;
            }
        }//else


        if(dur[itemIdx]==0)
        {
            stb[itemIdx]="";
        }
        else
        {
        //------------------------------------------------------------------
            if(target_frame[itemIdx]==null)
            {
                target_frame[itemIdx]="_self";
            }
            else if(target_frame[itemIdx].trim().equals(""))
            {
                target_frame[itemIdx]="_self";
            }
        //------------------------------------------------------------------
            if(links[itemIdx].startsWith("http://"))
            {
                stb[itemIdx]=links[itemIdx];
            }
            else
            {
                try{stb[itemIdx]=""+new URL(getCodeBase(),links[itemIdx]);}
                catch(Exception e){stb[itemIdx]=""+getCodeBase()+links[itemIdx];}
            }
        }//else



    }//for

//******************************************************************************


    title_underline=stringParam("title_underline","no");
    text_underline=stringParam("text_underline","no");

//----------------------------------------------------------------------------
    tmaxas=tfmetrics.getAscent();
    tmaxdes=tfmetrics.getDescent();

    maxas=fmetrics.getAscent();
    maxdes=fmetrics.getDescent();

//----------------------------------------------------------------------------

    left_margin=intParam("left_margin",10,0);
    top_margin=intParam("top_margin",10,0);
    right_margin=intParam("right_margin",10,0);
    bottom_margin=intParam("bottom_margin",10,0);

    yspace_title=intParam("title_linespace",10,0); //title_linespace
    yspace_text=intParam("text_linespace",10,0); //text_linespace

    parag_delay=intParam("pause",10,0); //pause

    spmode=getParameter("scroll_mode"); //scroll_mode
    if (spmode==null)
    {
        spmode="scroll";
    }
    pspace=intParam("vertical_space",10,20); //vertical_space

//----------------------------------------------------------------------------

    show();

    w=size().width;
    h=size().height;
    Y=h-bottom_margin;

    for(itemIdx=1;itemIdx<=num;itemIdx++)
    {
//++++++++++++++++++ Title +++++++++++++++++++++++++++++++++++++++++

        lineNo=1;
        maxWidth=w-left_margin-right_margin;
        // The "#" sign forces a line break and spaces separate words. A word joins the current
        // line if the line's width plus the word's width plus one space fits within maxWidth;
        // otherwise it starts the next line, so a word too wide for the area still gets a line of
        // its own.
        st3 = new StringTokenizer(tit[itemIdx],"#");

        entry=1;
        bos=tfmetrics.stringWidth(bosluk);
        satirh[itemIdx][1]="";

        while(st3.hasMoreTokens())
        {
            bs=st3.nextToken();
            st2 = new StringTokenizer(bs," ");

            while(st2.hasMoreTokens())
            {

                kelime=st2.nextToken();

                if(tfmetrics.stringWidth(satirh[itemIdx][lineNo])+tfmetrics.stringWidth(kelime)+bos<=maxWidth)
                {
                    satirh[itemIdx][lineNo]=satirh[itemIdx][lineNo]+kelime+" ";

                }
                else
                {
                    lineNo++;
                    satirh[itemIdx][lineNo]=kelime+" ";
                }

                entry++;

            }//while

            if(!bs.trim().equals("")||!tit[itemIdx].trim().equals(""))
            {
                lineNo++;
                satirh[itemIdx][lineNo]="";
            }

        }//while

        satirsayh[itemIdx]=lineNo-1;

//++++++++++++++++++ Text ++++++++++++++++++++++++++++++++++++++++++

        lineNo=1;
        st3=new StringTokenizer(texts[itemIdx],"#");
        entry=1;
        bos=fmetrics.stringWidth(bosluk);
        satir[itemIdx][1]="";

        while(st3.hasMoreTokens())
        {
            bs=st3.nextToken();
            st2=new StringTokenizer(bs," ");

            while(st2.hasMoreTokens())
            {
                kelime=st2.nextToken();

                if(fmetrics.stringWidth(satir[itemIdx][lineNo])+fmetrics.stringWidth(kelime)+bos<=maxWidth)
                {
                    satir[itemIdx][lineNo]=satir[itemIdx][lineNo]+kelime+" ";

                }
                else
                {
                    lineNo++;
                    satir[itemIdx][lineNo]=kelime+" ";
                }

                entry++;
            }//while

            if(!bs.trim().equals("")||!texts[itemIdx].trim().equals(""))
            {
                lineNo++;
                satir[itemIdx][lineNo]="";
            }

        }//while

    satirsay[itemIdx]=lineNo-1;
    // Pixel height of one item as typer() lays it out: the title lines with the title metrics
    // (tmax*) and yspace_title, the text lines with the text metrics and yspace_text. For 2 text
    // and 1 title lines this is 1*(tmaxas+tmaxdes)+yspace_title+2*(maxas+maxdes)+1*yspace_text.
    ysize[itemIdx]=satirsayh[itemIdx]*(tmaxas+tmaxdes)+(satirsay[itemIdx]-1)*yspace_text+
    satirsay[itemIdx]*(maxas+maxdes)+satirsayh[itemIdx]*yspace_title;
    }//for

    yPos=0;
    // yPos carries over from item to item, so each item is placed below the previous one; typer
    // adds pspace before each item.
    for(itemIdx=1;itemIdx<=num;itemIdx++)
    {
          // Page mode, with page height ph=h-bottom_margin-top_margin. Example: ph=100, pspace=20,
          // yPos=90 gives pageOffset=70; an item with ysize 30 needs 70+20+30=120>100, so yPos
          // becomes 90-70+100=120 and typer then sets ptop=140.
          int pageOffset=yPos-pspace;
          if(pageOffset<0)
          {
              pageOffset=0;
          }

        if(spmode.equals("page"))
        {
            pmode[itemIdx]=0;
            if(itemIdx==1){pmode[1]=1;}
            // an item that would not fit on the rest of the page starts a new page
            if(((pageOffset%(h-bottom_margin-top_margin))+pspace+ysize[itemIdx])>(h-bottom_margin-top_margin))
                {
                    yPos=yPos-(pageOffset%(h-bottom_margin-top_margin))+(h-bottom_margin-top_margin);
                    pmode[itemIdx]=1;
                }
        }

        // After the last call, yPos is the height of the whole list, which run uses as its wrap
        // limit.
        typer();

    }//for

    sdly=scroll_delay;
    // offimg covers the whole applet and holds the background colour, the background image and the
    // border.
    offimg=createImage(w,h);
    offg=offimg.getGraphics();
    offg.clipRect(0,0,w,h);
    offg.setColor(bgc);
    offg.fillRect(0,0,w,h);

    // offimg2 covers only the area inside the margins. Drawing offimg at minus the margins copies
    // in the part of the background that lies under that area.
    offimg2=createImage(w-left_margin-right_margin,h-top_margin-bottom_margin);
    offg2=offimg2.getGraphics();
    offg2.setColor(bgc);
    offg2.fillRect(0,0,w-left_margin-right_margin,h-top_margin-bottom_margin);
    offg2.clipRect(0,0,w-left_margin-right_margin,h-top_margin-bottom_margin);

    if(bgbool)
    {
        offg.drawImage(bgimage,image_xposition,image_yposition,this);
    }

    // This copy happens before the border is drawn, so the border never enters the text buffer.
    offg2.drawImage(offimg,-left_margin,-top_margin,this);

    // bosimg keeps the empty text area, and update restores offimg2 from it at the start of each
    // frame.
    bosimg=createImage(w-left_margin-right_margin,h-top_margin-bottom_margin);
    offg3=bosimg.getGraphics();
    offg3.drawImage(offimg2,0,0,this);
    offg3.dispose();


    if (border_thickness>0)
    {
        offg.setColor(borderc);
        for (borderPass=1;borderPass<=border_thickness;borderPass++)
        {
            // Each pass draws a rectangle one pixel further inside. With border_thickness 3,
            // rectangles are drawn at insets 0, 1 and 2; pass 1 spans x from 0 to w-1.
            offg.drawRect(borderPass-1,borderPass-1,w-2*borderPass+1,h-2*borderPass+1);
        }
    }

    // This clip leaves out the border, so copying offimg2 in update cannot paint over it.
    offg.clipRect(border_thickness,border_thickness,w-2*border_thickness,h-2*border_thickness);
    System.gc();
    // update, paint and the mouse handlers do nothing until this is set.
    buffersReady=true;
}//init

//*******************************************************************************
public int intParam(String par,int base,int dl)
{
    // Parses the parameter in the given radix and returns dl when the parameter is absent or does
    // not parse. Example: intParam("bgcolor",16,...) with "FF0000" gives 16711680.
    String bs=getParameter(par);
    int vp=0;
    if(bs==null)
    {
        return(dl);
    }

    try
    {
        vp=Integer.parseInt(bs,base);
    }
    catch(Exception e){vp=dl;}
    return (vp);
}
/**
 * Returns the raw parameter, or dl only when it is absent; an empty value is returned as it is.
 */
public String stringParam(String par,String dl)
{
    String vp=getParameter(par);
    if(vp==null)
    {
        return (dl);
    }
    else
    {
        return (vp);
    }
}
//*******************************************************************************

public void typer()
{

    String bs="";
    // The gap pspace comes before the item, so ptop marks the item's top after the gap. Each line
    // moves yPos down by its ascent to reach the baseline that is stored, then by descent plus
    // line spacing.
    yPos+=pspace;
    ptop[itemIdx]=yPos;

        for(entry=1;entry<=satirsayh[itemIdx];entry++)
        {
            int hor=0;
            bs=satirh[itemIdx][entry];
            yPos+=tmaxas;
            int sl=tfmetrics.stringWidth(bs);
            if(title_align.equals("center"))
            {
                // Centering splits the free width evenly, right alignment puts the line's end at
                // the area's right edge, and any other value leaves it at 0. Measured widths
                // include the trailing space added during wrapping.
                hor=(w-left_margin-right_margin-sl)/2;
            }
            if(title_align.equals("right"))
            {
                hor=w-sl-left_margin-right_margin;
            }
            xht[1][itemIdx][entry]=hor;
            yht[1][itemIdx][entry]=yPos;
            yPos=yPos+tmaxdes+yspace_title;

        }
//----------------------------------------------------------------
        for(entry=1;entry<=satirsay[itemIdx];entry++)
        {
            int hor=0;
            bs=satir[itemIdx][entry];
            yPos+=maxas;
            int sl=fmetrics.stringWidth(bs);
             if(text_align.equals("center"))
            {
                hor=(w-left_margin-right_margin-sl)/2;
            }
             if(text_align.equals("right"))
            {
                hor=w-sl-left_margin-right_margin;
            }
            //++++++++++++++++++++++++++++
            if(durum==1)
            {
                // The replacement happens after the width is measured, so alignment still follows
                // the original text.
                satir[itemIdx][entry]="info parameter error!";
            }
            //+++++++++++++++++++++++++++
            xht[0][itemIdx][entry]=hor;
            yht[0][itemIdx][entry]=yPos;
            yPos=yPos+maxdes+yspace_text;
        }

        // pbot is taken after the last line's descent and spacing, so the hit test also covers
        // that spacing.
        pbot[itemIdx]=yPos;

}

//-------------------------------------------------------------------------------

public void update(Graphics g)
{

    // Frames are skipped until init has built the buffers.
    if(!buffersReady)
    {
        return;
    }
    else
    {

    // Clears the text buffer to the saved empty background before lines are drawn.
    offg2.drawImage(bosimg,0,0,this);


        for(itemIdx=1;itemIdx<=num;itemIdx++)
        {
            for(entry=1;entry<=satirsayh[itemIdx];entry++)
            {
                offg2.setFont(tnf);

                // Highlight colours apply only to the item under the pointer, and only when it has
                // a link.
                if (itemIdx==hp && dur[itemIdx]==1)
                {
                    curtitlec=htitlec;
                }
                else
                {
                    curtitlec=titlec;
                }

                offg2.setColor(curtitlec);

                    // Skips lines lying wholly above the buffer or starting at or below h, tested
                    // with the font's ascent and descent around the baseline Y+y.
                    if(yht[1][itemIdx][entry]+Y+tmaxdes>=0 && yht[1][itemIdx][entry]+Y-tmaxas<h)
                    {
                        offg2.drawString(satirh[itemIdx][entry],xht[1][itemIdx][entry],Y+yht[1][itemIdx][entry]);
                        if(title_underline.equals("yes"))
                        {
                        linew=tfmetrics.stringWidth(satirh[itemIdx][entry]);
                        // The underline runs one pixel below the baseline for the measured width
                        // of the line.
                        offg2.drawLine(xht[1][itemIdx][entry],Y+yht[1][itemIdx][entry]+1,xht[1][itemIdx][entry]+linew,Y+yht[1][itemIdx][entry]+1);
                        }
                    }

            }//for

            for(entry=1;entry<=satirsay[itemIdx];entry++)
            {
                offg2.setFont(nf);

                if (itemIdx==hp && dur[itemIdx]==1)
                {
                    curtextc=htextc;
                }
                else
                {
                    curtextc=textc;
                }

                offg2.setColor(curtextc);

                    if(yht[0][itemIdx][entry]+Y+maxdes>=0 && yht[0][itemIdx][entry]+Y-maxas<h)
                    {
                        offg2.drawString(satir[itemIdx][entry],xht[0][itemIdx][entry],Y+yht[0][itemIdx][entry]);

                        if(text_underline.equals("yes"))
                        {
                        linew=fmetrics.stringWidth(satir[itemIdx][entry]);
                        offg2.drawLine(xht[0][itemIdx][entry],Y+yht[0][itemIdx][entry]+1,xht[0][itemIdx][entry]+linew,Y+yht[0][itemIdx][entry]+1);
                        }
                    }

                }//for
            }//for


        // Copies the text buffer inside the margins; the clip set in init keeps the border intact.
        offg.drawImage(offimg2,left_margin,top_margin,this);
        paint(g);
    }
}

/**
 * Shows the composed frame; nothing is drawn before init finishes.
 */
public void paint(Graphics g)
{
    if(buffersReady)
    {
        g.drawImage(offimg,0,0,this);
    }
}

/**
 * Resetting cy to -1000 along with hp and tuthp also stops the scroll thread's hit test from
 * highlighting an item after the pointer leaves.
 */
public boolean mouseExit(Event e, int x, int y)
{
    if(buffersReady)
    {

        tuthp=-1;
        cx=-1;
        cy=-1000;
        hp=-1;
        showStatus("");
        repaint();
    }
    return true;
}


/**
 * Keeps the pointer position so that run can repeat the hit test while items scroll under a still
 * pointer.
 */
public boolean mouseMove(Event e,int xa,int ya)
{
    if(buffersReady)
    {

        cx=xa;
        cy=ya;
        // The scroll thread runs the same hit test, so this one is done on a local hp and paraNo.
        int hp=-1;


          for (int paraNo=1;paraNo<=num;paraNo++)
          {
            // An item is hit when cy lies in its screen span Y+ptop+top_margin..Y+pbot+top_margin,
            // inclusive; a later item wins where spans touch. Example: Y=50, ptop=20, pbot=60,
            // top_margin=5 gives rows 75..115.
            if(((Y+ptop[paraNo]+top_margin)<=cy) && ((Y+pbot[paraNo]+top_margin)>=cy))
            {
                hp=paraNo;
            }
          }
          this.hp=hp;

            if(hp!=-1)
           {
           // The link is written to the status bar only while stbstatus is false, and stbstatus is
           // cleared only when the pointer is over no item.
           if(dur[hp]==1 && !stbstatus)
           {
               showStatus(stb[hp]);
               stbstatus=true;
          }
          }
          else if (stbstatus==true)
          {
            // When the pointer leaves all items, the status bar is cleared if rg is true and shows
            // unrega otherwise.
            if(rg) showStatus("");
            else showStatus(""+unrega);
            stbstatus=false;
          }

//***************************************************************************

          if(tuthp!=hp)
          {
              repaint();
          }


        tuthp=hp;

    }
    return true;
}


/**
 * Opens the hovered item's link in its target frame; nothing happens with no item, no link, or a
 * link that does not form a URL.
 */
public boolean mouseUp(Event e, int xa, int ya)
{
    if(buffersReady)
    {
          // The scroll thread also writes hp, so the click works on its own copy.
          int hp=this.hp;
          if(hp==-1)
          {
              return true;
          }
        else if(dur[hp]==0)
        {
            return true;
        }
        else
        {
          try
          {
            if(links[hp].startsWith("http://"))
           {
                u= new URL(links[hp]);
           }
          else
          {
                u= new URL(getCodeBase(),links[hp]);
          }
         }
        catch(Exception er){return true;}

        getAppletContext().showDocument(u,target_frame[hp]);
      }
   }
  return true;
 }

/**
 * Because stop clears runner, the resume branch runs only when start is called while the thread
 * still exists.
 */
public void start()
{
    if (runner == null)
    {
        runner = new Thread(this);
        runner.start();
    }
    else
    {
        runner.resume();
    }
}

public void stop()
{
    if (runner != null)
    {
        runner.stop();
        runner = null;
       }
}

/**
 * Only drops the thread reference.
 */
public void destroy()
{
    runner=null;
}

/**
 * Each pass of the loop moves the list up one pixel, then sleeps sdly milliseconds.
 */
public void run()
{
    tuthp=-1;
    hp=-1;
    cy=-1000;
    while(true)
    {
    sdly=scroll_delay;

    Y--;
    // Once Y drops below -yPos the whole list has left the top, and it restarts at the bottom
    // margin.
    if(Y<-yPos)
    {
        Y=h-bottom_margin;
    }

        // Y falls by one each tick, so each item's top reaches the text area's top (Y+ptop==0)
        // once per cycle. That tick sleeps parag_delay instead; in page mode this happens only for
        // items that start a page.
        for(itemNo=1;itemNo<=num;itemNo++)
        {
            if(Y+ptop[itemNo]==0)
            {
                if(spmode.equals("page"))
                {
                    if(pmode[itemNo]==1)
                    {
                         sdly=parag_delay;
                    }
                }
                else
                {
                    sdly=parag_delay;
                }
            }
        }


        // The event thread runs the same hit test, so this one is done on a local hp and paraNo.
        int hp=-1;

            // Repeating the hit test here lets the highlight follow items that move under a
            // pointer that stays still.
            for (int paraNo=1;paraNo<=num;paraNo++)
          {
            if(((Y+ptop[paraNo]+top_margin)<=cy) && ((Y+pbot[paraNo]+top_margin)>=cy))
            {
                hp=paraNo;
            }
          }
          this.hp=hp;


           if(hp!=-1)
           {
           if(dur[hp]==1 && !stbstatus)
           {
               showStatus(stb[hp]);
               stbstatus=true;
          }
          }
          else if (stbstatus==true)
          {
            if(rg) showStatus("");
            else showStatus(""+unrega);
            stbstatus=false;
          }


        // Repaints every tick, so a new frame follows each one-pixel move.
        repaint();

        try{Thread.sleep(sdly);}
        catch (InterruptedException e){}
      }//while loop
    }//run
}//applet
