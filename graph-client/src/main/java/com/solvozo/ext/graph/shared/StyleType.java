/*
 * Names of style properties, given as lower camel case constants.
 */
package com.solvozo.ext.graph.shared;

public enum StyleType
{
	fillColor,strokeColor,gradientColor,fontColor,fontSize,fontFamily,edgeStyle,shape,startArrow,endArrow,align,verticalAlign,rounded;
}
