package com.elvania.MyAds;

/**
 * One remote ad setting entry; setAdsFlagsUsingParse copies each into preferences. Every value is
 * kept as text and parsed by the reader.
 */
public class FireBaseGetterSetter {

    private String act_Id, act_Name, act_Flag, act_Counter, act_Init;

    public FireBaseGetterSetter(String act_Id, String act_Name, String act_Flag, String act_Counter, String act_Init) {
        this.act_Id = act_Id;
        this.act_Name = act_Name;
        this.act_Flag = act_Flag;
        this.act_Counter = act_Counter;
        this.act_Init = act_Init;
    }

    public String getAct_Id() {
        return act_Id;
    }

    public String getAct_Name() {
        return act_Name;
    }

    public String getAct_Flag() {
        return act_Flag;
    }

    public String getAct_Counter() {
        return act_Counter;
    }

    public String getAct_Init() {
        return act_Init;
    }
}
