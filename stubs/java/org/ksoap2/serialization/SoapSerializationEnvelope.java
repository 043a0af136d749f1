// Stand-in for kSOAP2's org.ksoap2.serialization.SoapSerializationEnvelope (writes a SoapObject as the request
// body and reads the method's result from the reply).
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class SoapSerializationEnvelope extends SoapEnvelope {

    /** .NET style: the method element declares its namespace as the default one, so its parameters are in it too. */
    public boolean dotNet;

    public SoapSerializationEnvelope(int version) {
        super(version);
    }

    public void setOutputSoapObject(Object soapObject) {
        bodyOut = soapObject;
    }

    /** The method's result (the first child of the response element); null when the reply holds none. */
    public Object getResponse() throws SoapFault {
        if (bodyIn instanceof SoapFault) {
            throw (SoapFault) bodyIn;
        }
        if (!(bodyIn instanceof SoapObject)) {
            return null;
        }
        SoapObject response = (SoapObject) bodyIn;
        if (response.getPropertyCount() == 0) {
            return null;
        }
        Object result = response.getProperty(0);
        if (result instanceof SoapPrimitive && ((SoapPrimitive) result).value.length() == 0) {
            return null;
        }
        return result;
    }

    @Override
    protected void writeBody(StringBuilder sb) {
        if (!(bodyOut instanceof SoapObject)) {
            super.writeBody(sb);
            return;
        }
        SoapObject so = (SoapObject) bodyOut;
        String tag = dotNet ? so.name : "n0:" + so.name;
        sb.append('<').append(tag);
        sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(so.namespace)).append("\">");
        writeProperties(sb, so);
        sb.append("</").append(tag).append('>');
    }

    private void writeProperties(StringBuilder sb, SoapObject so) {
        for (int i = 0; i < so.getPropertyCount(); i++) {
            String key = so.propertyNames.get(i);
            Object value = so.getProperty(i);
            if (value == null) {
                sb.append('<').append(key).append(" xsi:nil=\"true\" />");
            } else if (value instanceof SoapObject) {
                sb.append('<').append(key).append('>');
                writeProperties(sb, (SoapObject) value);
                sb.append("</").append(key).append('>');
            } else {
                sb.append('<').append(key).append('>').append(escape(value.toString()))
                        .append("</").append(key).append('>');
            }
        }
    }

    @Override
    protected void parseBody(XmlPullParser parser) throws IOException, XmlPullParserException {
        bodyIn = readElement(parser);
    }

    /** A text-only element becomes a SoapPrimitive, one with element children a SoapObject. */
    private Object readElement(XmlPullParser parser) throws IOException, XmlPullParserException {
        String ns = parser.getNamespace();
        String name = parser.getName();
        SoapObject so = null;
        StringBuilder text = new StringBuilder();
        while (true) {
            int ev = parser.next();
            if (ev == XmlPullParser.START_TAG) {
                if (so == null) {
                    so = new SoapObject(ns, name);
                }
                String childName = parser.getName();
                so.addProperty(childName, readElement(parser));
            } else if (ev == XmlPullParser.TEXT) {
                text.append(parser.getText());
            } else if (ev == XmlPullParser.END_TAG) {
                break;
            } else if (ev == XmlPullParser.END_DOCUMENT) {
                throw new XmlPullParserException("unexpected end of document", parser, null);
            }
        }
        return so != null ? so : new SoapPrimitive(ns, name, text.toString());
    }
}
