/*
 * Holds one public name string, set by the constructor.
 */
package net.jaltavan.writertools.Modules.PlottingM.PlotStructure;

public class PlotCategory {

    public String name;

    public PlotCategory(String name){
        this.name = name;
    }
}
