/*
 * Runs an unlock flow on LCDUI screens that all use this object as their command listener. A
 * purchase prompt leads to a menu offering purchase instructions, code entry, help and a return to
 * the midlet's menu. OK on the code form shows a waiting screen and runs verifyCode on a new
 * thread. verifyCode sends the typed code through AuthClient, and on result 0 it stores a
 * "Success" record in the "Reg" store that isRegistered reads; other results show a message form.
 */
import java.io.IOException;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import billing.auth.AuthRequest;
import billing.auth.AuthResponse;
import billing.auth.http.AuthClient;

/**
 * 验证界面.
 */
public class VerifyScreen implements CommandListener
{

  WalkMan midlet;
  Command okCommand = new Command("确定", Command.OK, 1);
  Command cancelCommand = new Command("取消", Command.CANCEL, 1);
  Form purchaseForm;
  Form verifyForm;
  TextField codeField;
  List menuList;
  String[] menuItems =
  {
    "购买验证码", "游戏验证", "帮助", "返回主菜单"
  };
  String helpText =
          "一、买验证码帮助: \n" +
          "1、验证码是通过手机上网购买的，如果手机提示您连接网络，请确定。\n" +
          "2、购买验证码同时会开通手机钱包，开通手机钱包是免费的。 \n" +
          "   所以您可能会收到短信告知您的钱包密码。这条短信也是免费的。\n" +
          "3、买验证码的时候，需要您登陆到某个移动梦网的页面进行扣费，扣费完毕后，您会得到验证码。\n" +
          "   验证码为12位。您收到后请用笔抄下来，然后到游戏验证中输入。\n\n" +
          "二、游戏验证帮助：\n" +
          "1、 游戏验证里，直接给一个输入框，只能输入数字格式。\n" +
          "   点确定后，进行联网，联网后锁键盘，不允许有任何操作，直到服务器返回验证结果 \n" +
          "2、联网认证过程中，手机键盘是无法进行操作的，请耐心等待。\n" +
          "3、如果验证失败请检查验证码的输入是否有误。\n" +
          "4、一个验证码只能使用一次，多次使用将无效。\n";
  String paymentUrl = "http://wap.payment.example/payment/08A.jsp?cid=01&aid=APP_ID_PLACEHOLDER&uid=examplepartner";
  String authUrl = "wap.payment.example/spi/auth/auth1.jsp";

  public VerifyScreen(WalkMan midlet)
  {
    this.midlet = midlet;
  }

  public void showPurchaseForm()
  {
    purchaseForm = new Form("请购买验证码");
    purchaseForm.append("本游戏资费为6元终身畅玩。");
    purchaseForm.append("点击确定转入验证码系统。");
    purchaseForm.addCommand(cancelCommand);
    purchaseForm.addCommand(okCommand);
    purchaseForm.setCommandListener(this);

    midlet.display.setCurrent(purchaseForm);
  }

  public void showMenu()
  {
    menuList = new List("验证系统", List.IMPLICIT, menuItems, null);
    midlet.display.setCurrent(menuList);
    menuList.setCommandListener(this);
  }

  public boolean isRegistered()
  {
    RecordStore rs;
    try
    {
      // false means the store is not created, so a missing store throws and the method returns
      // false.
      rs = RecordStore.openRecordStore("Reg", false);
      if (rs != null)
      {
        // Only record id 1 is checked; registration counts only when its bytes read back as
        // exactly "Success".
        String msg = new String(rs.getRecord(1));
        if (msg.equals("Success"))
        {
          rs.closeRecordStore();
          return true;
        }
      }
    }
    catch (RecordStoreException ex)
    {
    }
    return false;
  }

  public void verifyCode()
  {
    // A new request is built on each call; getVerifyCode returns whatever codeField holds when the
    // client asks for it.
    AuthRequest arequest = new AuthRequest()
    {

      public String getVendorName()
      {
        return "ExampleSoft";
      }

      public String getAppId()
      {
        return "APP_ID_PLACEHOLDER";
      }

      public String getUserId()
      {
        return "examplecorp";
      }

      public String getVerifyCode()
      {
        return codeField.getString();
      }
    };

    AuthClient authClient = (AuthClient) AuthClient.getInstance();
    authClient.setUrl(authUrl);
    AuthResponse response = null;
    try
    {
      response = authClient.authenticate(arequest);
    }
    catch (IOException ex)
    {
    }
    // Result 0 is success, -1 a user check failure, -2 a billing failure and -3 a network failure.
    // Any other code gets a generic failure screen.
    if (response.getResultCode() == 0)
    {
      RecordStore rs;
      try
      {
        // true creates the store when missing, so the first success sets up the record 1 that
        // isRegistered reads.
        rs = RecordStore.openRecordStore("Reg", true);
        if (rs != null)
        {
          byte[] msg = "Success".getBytes();
          rs.addRecord(msg, 0, msg.length);
          rs.closeRecordStore();
        }
      }
      catch (RecordStoreException ex)
      {
      }

      midlet.showMenu();
    }
    else if (response.getResultCode() == -1)
    {
      Form form = new Form("");
      form.append("用户认证失败，包括:");
      form.append("1)用户不存在;");
      form.append("2)密码错误");
      form.addCommand(okCommand);
      form.setCommandListener(this);
      midlet.display.setCurrent(form);
    }
    else if (response.getResultCode() == -2)
    {
      Form form = new Form("");
      form.append("计费认证失败");
      form.addCommand(okCommand);
      form.setCommandListener(this);
      midlet.display.setCurrent(form);
    }
    else if (response.getResultCode() == -3)
    {
      Form form = new Form("");
      form.append("网络失败");
      form.addCommand(okCommand);
      form.setCommandListener(this);
      midlet.display.setCurrent(form);
    }
    else
    {
      Form form = new Form("");
      form.append("失败");
      form.addCommand(okCommand);
      form.setCommandListener(this);
      midlet.display.setCurrent(form);
    }
  }

  /**
   * Drops the references to commands, screens and strings so they can be garbage collected.
   */
  public void releaseFields()
  {
    okCommand = null;
    cancelCommand = null;
    purchaseForm = null;
    verifyForm = null;
    codeField = null;
    menuList = null;
    menuItems = null;
    paymentUrl = null;
    authUrl = null;
    helpText = null;
  }

  public void commandAction(Command command, Displayable displayable)
  {
    // Screens are told apart by reference, so each branch matches only the form or list object
    // currently stored in its field.
    if (displayable == purchaseForm)
    {
      if (command == okCommand)
      {
        showMenu();
      }
      else if (command == cancelCommand)
      {
        purchaseForm = null;
        midlet.showMenu();
      }
    }
    else if (displayable == menuList)
    {
      // An IMPLICIT list delivers a selection as List.SELECT_COMMAND, and the index follows
      // menuItems order.
      if (command == List.SELECT_COMMAND)
      {
        switch (menuList.getSelectedIndex())
        {
          case 0:
            Form form = new Form("");
            form.append("请用手机登陆http://wap.payment.example " +
                    "\n找到本游戏的专区的支付系统里购买验证码");
            form.addCommand(okCommand);
            form.setCommandListener(this);
            midlet.display.setCurrent(form);
            break;
          case 1:
            verifyForm = new Form("验证：");
            // Accepts at most 12 digits.
            codeField = new TextField("验证码：", "", 12, TextField.NUMERIC);
            verifyForm.append(codeField);
            verifyForm.addCommand(cancelCommand);
            verifyForm.addCommand(okCommand);
            verifyForm.setCommandListener(this);
            midlet.display.setCurrent(verifyForm);
            break;
          case 2:
            form = new Form("");
            form.append(new StringItem(null, helpText));
            form.addCommand(okCommand);
            form.setCommandListener(this);
            midlet.display.setCurrent(form);
            break;
          case 3:
            midlet.showMenu();
            break;
        }
      }
    }
    else if (displayable == verifyForm)
    {
      if (command == okCommand)
      {
        Thread va = new Thread()
        {

          public void run()
          {
            verifyCode();
          }
        };

        // OK is added and then removed, so the waiting screen shows no commands while verification
        // runs.
        Form form = new Form("");
        form.setTitle("验证中");
        form.append("请等候.......");
        form.addCommand(okCommand);
        form.setCommandListener(this);
        form.removeCommand(okCommand);
        midlet.display.setCurrent(form);

        // Started after the waiting screen is shown, so any result screen set by verifyCode
        // replaces it; the network call stays off the UI event thread.
        va.start();
      }
      else if (command == cancelCommand)
      {
        showMenu();
      }
    }
    else
    {
      // Message screens without a field of their own land here: OK returns to the code menu.
      if (command == okCommand)
      {
        showMenu();
      }
      else if (command == cancelCommand)
      {
        releaseFields();
        midlet.showMenu();
      }
    }
  }
}
