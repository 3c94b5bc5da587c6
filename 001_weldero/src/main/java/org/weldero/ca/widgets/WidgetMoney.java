/*
 * Cash widget showing a subtitle, a grid of dated movements and footer links that switch between
 * three accounts. The constructor builds the subtitle, grid and footer in that order, then drops
 * the currency column when the parent frame hides currencies, and finally shows the selected
 * account. Link clicks come back through onLabelLinkClick, which updates account_selected and
 * redraws.
 */
package org.weldero.ca.widgets;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;

import org.weldero.ca.ILabelLinkListener;
import org.weldero.ca.JbMainFrame;
import org.weldero.ca.LabelLink;
import org.weldero.widgets.grid.Grid;
import org.weldero.widgets.grid.IGrid;
import org.weldero.widgets.menumain.WidgetBase;

public class WidgetMoney extends WidgetBase implements ILabelLinkListener {
    
    private static final long serialVersionUID = 1L;
    private final String title = "Денежные средства";
    /**
     * Read from the parent frame at construction; when false, the currency column and the third
     * account link are left out.
     */
    private boolean SHOW_currency=true;
    private JLabel lblSubtitle=null,lblAmount=null;
    private JPanel pnlSubtitle=null;
    private IGrid grid=null;
    /**
     * These arrays and COLUMN_width are parallel, with index i of each describing the same column,
     * so a change to one needs matching changes to the others.
     */
    private final String[] colNames={"date","currency","income","outcome","saldo"};
    private final String[] colCaptions={"Дата ","Валюта","Приход","Расход","Остаток"};
    private final Integer[] colAlign={0,0,4,4,4}; // CENTER=0 LEFT=2 RIGHT=4    
    private final Class<?>[] colClass={String.class,String.class,String.class,String.class,String.class};
    private final int[] COLUMN_width={100,120,150,150,150};
    
    private final int ACCOUNT_name=0;
    private final int ACCOUNT_title=1;
    /**
     * Each row is {link component name, caption}; account_selected holds a row index, and clicks
     * are matched against the ACCOUNT_name column.
     */
    private final String[][] ACCOUNTS={{"kacca","Касса 50"},{"bank51","Банк 51"},{"bank52","Банк 52"}};
    
    private LabelLink link50=null;
    private LabelLink link51=null;
    private LabelLink link52=null;
    
    /**
     * Index into ACCOUNTS, starting at 0, so the first account's caption is shown first.
     */
    private int account_selected=0;
    private final String RSR_currency="currency";    
    
    public WidgetMoney(JbMainFrame parent, int width, int height) {
        super(parent,width,height);
        setTitle(title);
        SHOW_currency=parent.showCurrency();
        createPanelSubtitle();
        createGrid();
        createFooter();
        // The grid is first built with all five columns and only then rebuilt without currency, so
        // createGrid must run before this.
        if(!SHOW_currency)
            rebuildGridModel();
        showData();       
        // pnlDesc and pnlFooter come from WidgetBase; the subtitle sits on top and the grid fills
        // the rest.
        pnlDesc.add(pnlSubtitle, BorderLayout.NORTH);
        pnlDesc.add(grid.asWidget(),BorderLayout.CENTER);       
    }
    
    private void createPanelSubtitle(){
        pnlSubtitle=new JPanel(new BorderLayout());
        JPanel pnlSub=new JPanel(new BorderLayout());
        pnlSubtitle.setPreferredSize(new Dimension(600,36));
        pnlSub.setPreferredSize(new Dimension(600,30));       
        pnlSubtitle.setBorder(BorderFactory.createEmptyBorder(6, 10, 0, 4));
        lblSubtitle=new JLabel("");lblAmount=new JLabel("");
        lblSubtitle.setForeground(COLOR_SUBTITLE);
        lblAmount.setForeground(COLOR_SUBTITLE);
        Font font=lblSubtitle.getFont();
        // Both labels share a bold font one point larger than the default label font.
        font=new Font(font.getName(), Font.BOLD,font.getSize()+1);
        lblSubtitle.setFont(font);
        lblAmount.setFont(font);
        pnlSub.add(lblSubtitle,BorderLayout.WEST);
        pnlSub.add(lblAmount,BorderLayout.EAST);
        pnlSubtitle.add(pnlSub,BorderLayout.NORTH); 
    }    
    
    private void createFooter(){
        pnlFooter.setLayout((new FlowLayout(FlowLayout.LEFT)));
        // Each link reports clicks to this widget under its account name from ACCOUNTS, which
        // onLabelLinkClick compares against.
        link50=new LabelLink(this,ACCOUNTS[0][ACCOUNT_name],ACCOUNTS[0][ACCOUNT_title],null,90);
        link51=new LabelLink(this,ACCOUNTS[1][ACCOUNT_name],ACCOUNTS[1][ACCOUNT_title],null,90);
        link52=new LabelLink(this,ACCOUNTS[2][ACCOUNT_name],ACCOUNTS[2][ACCOUNT_title],null,90);
        link50.setForegroundColor(Color.BLUE.darker());
        link51.setForegroundColor(Color.BLUE.darker());
        link52.setForegroundColor(Color.BLUE.darker());    
        pnlFooter.add(link50);
        pnlFooter.add(link51); 
        link50.showText();
        link51.showText();  
        // The third link is always created but is only added and shown when currencies are
        // displayed.
        if(SHOW_currency){
            pnlFooter.add(link52);   
            link52.showText();
        }
    }    
    
    /**
     * Copies every column except currency into shorter arrays, keeping their order. For example,
     * with currency hidden, saldo at index 4 lands at index 3, leaving four columns.
     */
    private void rebuildGridModel(){
        int offs=0;
        if(!SHOW_currency) offs++;
        String[] column_names=new String[colNames.length-offs];
        String[] column_captions=new String[colNames.length-offs];
        Class<?>[] column_classes = new Class[colNames.length-offs];        
        Integer[] column_aligns=new Integer[colNames.length-offs];        
        // offs is reused: first it counts dropped columns to size the arrays, then it tracks the
        // running shift while copying.
        offs=0;
        for(int i=0; i<colNames.length; i++){
            if((!SHOW_currency)&&(colNames[i].equalsIgnoreCase(RSR_currency))){offs++;}
            else{
                column_names[i-offs]=colNames[i];
                column_captions[i-offs]=colCaptions[i];
                column_classes[i-offs]=colClass[i];
                column_aligns[i-offs]=colAlign[i];
            }
        }
        grid.setModel(column_classes,column_names,column_captions);
        grid.setColumnsAlign(column_aligns);
    }    
    
    private void createGrid(){
        grid=new Grid(colClass,colNames,colCaptions);
        grid.drawTableHeaderRaised();
        grid.setColumnsAlign(colAlign);
        grid.setReorderingAllowed(false);
        grid.setColumnsWidth(COLUMN_width);
        // Resizing a column adjusts only its right neighbour, so the other columns keep their
        // widths.
        grid.getTable().setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
    }

    @Override
    public void onLabelLinkClick(String componentName) {
        if(componentName.equalsIgnoreCase(ACCOUNTS[0][ACCOUNT_name])){
            account_selected=0;
            showData();
        }else if(componentName.equalsIgnoreCase(ACCOUNTS[1][ACCOUNT_name])){
            account_selected=1;
            showData();
        }else if(componentName.equalsIgnoreCase(ACCOUNTS[2][ACCOUNT_name])){
            account_selected=2;
            showData();
        }else if(componentName.equalsIgnoreCase("lnkRefresh")){
            refresh();
        }else if(componentName.equalsIgnoreCase("lnkCompany")){
            chooseCompany();
        }             
    }
    
    /**
     * Loads first and then sets the subtitle to the selected account's caption.
     */
    private void showData(){
        loadData();
        lblSubtitle.setText(ACCOUNTS[account_selected][ACCOUNT_title]);
    }
    
    private void loadData(){
        // While company_id is 0 the method returns at once.
        if(company_id==0) return;
    }
    
    @Override
    protected void chooseCompany(){
        System.out.println("Money : chooseCompany");
    }

    @Override
    protected void refresh(){
        System.out.println("Money : refresh");
    }
}
