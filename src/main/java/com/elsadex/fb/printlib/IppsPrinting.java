package com.elsadex.fb.printlib;

import ippcore.AttributeGroups;
import ippcore.IppPacket;
import ippcore.PageBounds;

import ippmodel.AttributeNames;
import ippmodel.IppOperation;

import ippdata.ScanParam;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.channels.SocketChannel;
import java.util.Objects;

class IppsPrinting implements PrintSpoolFile.Printing {
  private final String FORMAT_PDF = "application/pdf";
  private final String mJobName;
  private SocketAddress address;
  private int id;
  private String queue;
  private HttpsClientTransport transport;
  private Progress progress;

  public IppsPrinting(final SocketAddress address, final String queue, final String jobName, final Progress progress) {
    this.address = address;
    this.queue = queue;
    this.mJobName = jobName;
    this.progress = progress;
  }

  private String convertSocketAddressToUri(InetSocketAddress address) {
    String scheme = "ipps://";

    return scheme + address.getAddress().getHostAddress() + ":" + address.getPort() + "/" + queue;
  }

  private IppPacket createCancelJobPacket(URI uri) {
    return new IppPacket(
        IppOperation.CANCEL_JOB, 5, PageBounds.of(AttributeGroups.OPERATION,
        AttributeNames.CHARSET.of("utf-8"),
        AttributeNames.LANGUAGE.of("en"),
        AttributeNames.PRINTER_URI.of(uri),
        AttributeNames.REQUESTING_USER_NAME.ofValue("mobile"),
        AttributeNames.JOB_ID.ofValue(id)));
  }

  private IppPacket createCreateJobPacket(URI uri) {
    return new IppPacket(
        IppOperation.CREATE_JOB, 3, PageBounds.of(AttributeGroups.OPERATION,
        AttributeNames.CHARSET.of("utf-8"),
        AttributeNames.LANGUAGE.of("en"),
        AttributeNames.PRINTER_URI.of(uri),
        AttributeNames.REQUESTING_USER_NAME.ofValue("mobile"),
        AttributeNames.JOB_NAME.ofValue(mJobName)));
  }

  private IppPacket createGetPrinterAttributePacket(URI uri) {
    return new IppPacket(
        IppOperation.GET_PRINTER_ATTRIBUTES, 1, PageBounds.of(AttributeGroups.OPERATION,
        AttributeNames.CHARSET.of("utf-8"),
        AttributeNames.LANGUAGE.of("en"),
        AttributeNames.PRINTER_URI.of(uri),
        AttributeNames.REQUESTING_USER_NAME.ofValue("mobile"),
        AttributeNames.REQUESTED_ATTRIBUTES.of(
            AttributeNames.PRINTER_STATE.getName(), "printer-state")));
  }

  private IppPacket createSendDocumentPacket(URI uri, int id) {
    return new IppPacket(
        IppOperation.SEND_DOCUMENT, 4, PageBounds.of(AttributeGroups.OPERATION,
        AttributeNames.CHARSET.of("utf-8"),
        AttributeNames.LANGUAGE.of("en"),
        AttributeNames.PRINTER_URI.of(uri),
        AttributeNames.REQUESTING_USER_NAME.ofValue("mobile"),
        AttributeNames.JOB_NAME.ofValue(mJobName),
        AttributeNames.DOCUMENT_FORMAT.of("application/octet-stream"),
        AttributeNames.JOB_ID.ofValue(id),
        AttributeNames.LAST_DOCUMENT.of(true)));
  }

  private IppPacket createValidateJobPacket(URI uri) {
    return new IppPacket(
        IppOperation.VALIDATE_JOB, 2, PageBounds.of(AttributeGroups.OPERATION,
        AttributeNames.CHARSET.of("utf-8"),
        AttributeNames.LANGUAGE.of("en"),
        AttributeNames.PRINTER_URI.of(uri),
        AttributeNames.REQUESTING_USER_NAME.ofValue("mobile"),
        AttributeNames.JOB_NAME.ofValue(mJobName),
        AttributeNames.DOCUMENT_FORMAT.of("application/octet-stream")));
  }

  private ScanParam sendRequest(final IppPacket packet, final URI address) {
    ScanParam bodyParam = null;

    try {
      try (ScanParam request = new ScanParam(packet)) {
        bodyParam = transport.sendData(address, request);
        System.out.println("Received: " + bodyParam.getPacket().format(100, "  "));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bodyParam;
  }

  private ScanParam sendRequest(final IppPacket packet, final File data, final URI address) {
    ScanParam bodyParam = null;
    try {
      try (
          ScanParam request = new ScanParam(packet, new FileInputStream(data))) {
        bodyParam = transport.sendData(address, request);
        System.out.println("Received: " + bodyParam.getPacket().format(100, "  "));
      }
    } catch (IOException e) {
      e.printStackTrace();
    }
    return bodyParam;
  }

  @Override
  public boolean print(File spoolFile, SocketChannel channel) {
    Util.close(channel);

    URI uri = URI.create(this.convertSocketAddressToUri((InetSocketAddress) address));

    transport = new HttpsClientTransport();
    transport.setProgress(progress);

    progress.setProgress(0);

    IppPacket packet = createGetPrinterAttributePacket(uri);
    System.out.println("Sending " + packet.format(100, "  "));
    ScanParam bodyParam = sendRequest(packet, uri);
    boolean stopped = bodyParam != null
        && Objects.equals(
        bodyParam.getPacket().getAttribute(AttributeGroups.PRINTER, AttributeNames.PRINTER_STATE),
        "stopped");
    if (bodyParam == null
        || stopped
    ) {
      return false;
    }

    progress.setProgress(0.25f);

    packet = createValidateJobPacket(uri);
    System.out.println("Sending " + packet.format(100, "  "));
    bodyParam = sendRequest(packet, uri);
    if (bodyParam == null) {
      return false;
    }

    progress.setProgress(0.5f);

    packet = createCreateJobPacket(uri);
    System.out.println("Sending " + packet.format(100, "  "));
    bodyParam = sendRequest(packet, uri);
    if (bodyParam == null) {
      return false;
    }

    id = Integer.valueOf(bodyParam.getPacket().getAttribute(
        AttributeGroups.JOB, AttributeNames.JOB_ID));

    progress.setProgress(0.75f);

    if (progress.isCancelled()) {
      packet = createCancelJobPacket(uri);
      System.out.println("Sending " + packet.format(100, "  "));
      sendRequest(packet, uri);
    }

    packet = createSendDocumentPacket(uri, id);
    System.out.println("Sending " + packet.format(100, "  "));
    bodyParam = sendRequest(packet, spoolFile, uri);

    if (progress.isCancelled()) {
      packet = createCancelJobPacket(uri);
      System.out.println("Sending " + packet.format(100, "  "));
      bodyParam = sendRequest(packet, uri);
    }

    progress.setProgress(1.0f);

    return Objects.requireNonNull(bodyParam).getPacket().getStatus().getCode() == 0x0001;
  }
}
